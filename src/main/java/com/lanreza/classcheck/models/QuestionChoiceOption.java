/*
 * Holds one answer choice of a question as three strings read from a JSON object, and builds a
 * list of such choices from a JSON array in array order. The integer and sort values are kept as
 * text, so callers that need numbers or an ordering parse them themselves.
 */
package com.lanreza.classcheck.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 質問の選択肢（=QuestionChoiceOption）が含まれます。
 */
public class QuestionChoiceOption extends BaseModel implements Serializable
{
    private String optionText, optionIntegerValue, optionSortValue;

    /**
     * Missing keys become empty strings through optString rather than null, so the getters return
     * null only if a setter stores one.
     */
    public QuestionChoiceOption(JSONObject info)
    {
        this.optionText = info.optString("option_text");
        this.optionIntegerValue = info.optString("option_integer_value");
        this.optionSortValue = info.optString("option_sort_value");
    }

    /**
     * QuestionChoiceOptionのオブジェクトをJSON配列から作成して新しく配列の中に並べます。
     */
    public static ArrayList<QuestionChoiceOption> objectsFromJsonArray(JSONArray questionOptions)
    {
        ArrayList<QuestionChoiceOption> options = new ArrayList<QuestionChoiceOption>();

        for(int i = 0; i < questionOptions.length(); i++)
        {
            // Elements are added one per index with no filtering, so the list has exactly as many
            // entries as the array.
            options.add(new QuestionChoiceOption(questionOptions.optJSONObject(i)));
        }

        return options;
    }

    public String getOptionText()
    {
        return optionText;
    }

    public void setOptionText(String optionText)
    {
        this.optionText = optionText;
    }

    public String getOptionIntegerValue()
    {
        return optionIntegerValue;
    }

    public void setOptionIntegerValue(String optionIntegerValue)
    {
        this.optionIntegerValue = optionIntegerValue;
    }

    public String getOptionSortValue()
    {
        return optionSortValue;
    }

    public void setOptionSortValue(String optionSortValue)
    {
        this.optionSortValue = optionSortValue;
    }
}
