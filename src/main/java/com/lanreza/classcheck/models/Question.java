/*
 * Reads one job question from JSON. The type is kept as the raw int that the three constants name,
 * next to the readable label the portal sends. The options are built by QuestionChoiceOption from
 * the nested array.
 */
package com.lanreza.classcheck.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One question of a job. Multiple-choice questions carry their options.
 */
public class Question extends BaseModel implements Serializable {

    public static final int QUESTION_TYPE_FREETEXT = 3;
    public static final int QUESTION_TYPE_MULTICHOICE = 4;
    public static final int QUESTION_TYPE_PHOTO = 7;

    private int id;
    private int questionType;
    private String questionText;
    private String questionTypeReadable;
    private ArrayList<QuestionChoiceOption> questionChoiceOptions;

    public Question(JSONObject info) {
        this.id = info.optInt("id");
        this.questionType = info.optInt("question_type");
        this.questionText = info.optString("question_text");
        this.questionTypeReadable = info.optString("question_type_readable");

        // Without a choice options array the list stays null, not empty, so callers of
        // getQuestionChoiceOptions must check for null.
        if (info.optJSONArray("question_choice_options") != null) {
            this.questionChoiceOptions = QuestionChoiceOption.objectsFromJsonArray(info.optJSONArray("question_choice_options"));
        }
    }

    public int getId() {
        return id;
    }

    public String getQuestionText() {
        return questionText;
    }

    public int getQuestionType() {
        return questionType;
    }

    public String getQuestionTypeReadable() {
        return questionTypeReadable;
    }

    public ArrayList<QuestionChoiceOption> getQuestionChoiceOptions() {
        return questionChoiceOptions;
    }
}
