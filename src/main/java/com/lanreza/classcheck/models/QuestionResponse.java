/*
 * Models a single answer to a question and turns it into upload data. It is either created from a
 * Question for the user to fill in, or read back from server JSON. For a pending response, the
 * Question constructor fills the question fields, and callers then set the acquired time, location
 * and response value through setters. Only once acquiredOn and responseValue are both set do
 * getSubmissionPairsArray and getSubmissionObject produce output, as form-style key/value pairs or
 * as a JSON object. Photo answers are encoded differently from text answers in both forms.
 */
package com.lanreza.classcheck.models;

import com.lanreza.classcheck.helperClasses.DateStringParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 現在アップロードされている、またはアップロード保留中の質問の応答に含まれます。
 */
public class QuestionResponse extends BaseModel implements Serializable
{
    /**
     * questionId links the response to its question; id is the server's record id, read only from
     * JSON, and stays 0 for a response built from a Question.
     */
    private int id, questionId, questionType;
    /**
     * responseMediaUrl comes from server JSON, while localMediaUrl is set by callers and is what
     * getSubmissionObject sends for photo questions.
     */
    private String questionTypeReadable, questionText, responseText, responseMediaUrl, localMediaUrl;
    private ArrayList<QuestionChoiceOption> questionChoiceOptions;
    private Date acquiredOn;

    /**
     * selectedChoice and responseValue are never set by either constructor; a response becomes
     * submittable only after setResponseValue gives it a value.
     */
    private QuestionChoiceOption selectedChoice;
    private ResponseValue responseValue;

    private CCLocation acquiredLocation;

    /**
     * Copies the question's id, text, type, readable type and choice list, and leaves id,
     * acquiredOn, location and the answer unset, so the new response stays pending until the
     * caller fills them in.
     */
    public QuestionResponse(Question question)
    {
        this.questionId = question.getId();
        this.questionText = question.getQuestionText();
        this.questionType = question.getQuestionType();
        this.questionTypeReadable = question.getQuestionTypeReadable();
        this.questionChoiceOptions = question.getQuestionChoiceOptions();
    }

    /**
     * Reads a response already stored on the server; this JSON supplies no question id or choice
     * options, so questionId stays 0 and questionChoiceOptions stays null. Missing string keys
     * give empty strings and missing ints give 0.
     */
    public QuestionResponse(JSONObject info)
    {
        this.id = info.optInt("id");
        this.questionType = info.optInt("question_type");
        this.questionTypeReadable = info.optString("question_type_readable");
        this.questionText = info.optString("question_text");
        this.responseText = info.optString("response_text");
        this.responseMediaUrl = info.optString("response_media_url");
        this.acquiredLocation = new CCLocation(info.optJSONObject("acquired_location"));
    }

    /**
     * 質問応答のオブジェクトをJSON配列から作成して新しい配列の中に並べる
     */
    public static ArrayList<QuestionResponse> objectsFromJsonArray(JSONArray responseArray)
    {
        ArrayList<QuestionResponse> questionResponses = new ArrayList<QuestionResponse>();

        for(int i = 0; i < responseArray.length(); i++)
        {
            questionResponses.add(new QuestionResponse(responseArray.optJSONObject(i)));
        }

        return questionResponses;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getQuestionId()
    {
        return questionId;
    }

    public void setQuestionId(int questionId)
    {
        this.questionId = questionId;
    }

    public int getQuestionType()
    {
        return questionType;
    }

    public void setQuestionType(int questionType)
    {
        this.questionType = questionType;
    }

    public String getQuestionTypeReadable()
    {
        return questionTypeReadable;
    }

    public void setQuestionTypeReadable(String questionTypeReadable)
    {
        this.questionTypeReadable = questionTypeReadable;
    }

    public String getQuestionText()
    {
        return questionText;
    }

    public void setQuestionText(String questionText)
    {
        this.questionText = questionText;
    }

    public ArrayList<QuestionChoiceOption> getQuestionChoiceOptions()
    {
        return questionChoiceOptions;
    }

    public void setQuestionChoiceOptions(ArrayList<QuestionChoiceOption> questionChoiceOptions)
    {
        this.questionChoiceOptions = questionChoiceOptions;
    }

    public String getResponseText()
    {
        return responseText;
    }

    public void setResponseText(String responseText)
    {
        this.responseText = responseText;
    }

    public String getResponseMediaUrl()
    {
        return responseMediaUrl;
    }

    public void setResponseMediaUrl(String responseMediaUrl)
    {
        this.responseMediaUrl = responseMediaUrl;
    }

    public String getLocalMediaUrl()
    {
        return localMediaUrl;
    }

    public void setLocalMediaUrl(String localMediaUrl)
    {
        this.localMediaUrl = localMediaUrl;
    }

    public QuestionChoiceOption getSelectedChoice()
    {
        return selectedChoice;
    }

    public void setSelectedChoice(QuestionChoiceOption selectedChoice)
    {
        this.selectedChoice = selectedChoice;
    }

    public Date getAcquiredOn()
    {
        return acquiredOn;
    }

    public void setAcquiredOn(Date acquiredOn)
    {
        this.acquiredOn = acquiredOn;
    }

    public CCLocation getAcquiredLocation()
    {
        return acquiredLocation;
    }

    public void setAcquiredLocation(CCLocation acquiredLocation)
    {
        this.acquiredLocation = acquiredLocation;
    }

    public ResponseValue getResponseValue()
    {
        return responseValue;
    }

    public void setResponseValue(ResponseValue responseValue)
    {
        this.responseValue = responseValue;
    }

    /**
     * 送信用のキーと値のペアをHashMapで返します。取得日時または応答値がない場合はnullを返します。
     */
    public HashMap<String, String> getSubmissionPairsArray()
    {
        HashMap<String, String> pairArray = null; // nullは送信する応答がないことを示す

        if(this.getAcquiredOn() != null && this.getResponseValue() != null)
        {
            pairArray = new HashMap<String, String>();

            // Passing "%s" as an argument leaves a literal %s in the result, making a second-stage
            // template: for questionId 12 the key becomes question_responses[12][%s], and
            // formatting that with "latitude" yields question_responses[12][latitude].
            String key = String.format("question_responses[%d][%s]", this.questionId, "%s");

            pairArray.put(String.format(key, "question_id"), String.valueOf(this.questionId));
            pairArray.put(String.format(key, "acquired_on"), DateStringParser.stringFromDate(this.acquiredOn));
            // Location fields are read from acquiredLocation without a check, so it must be set
            // before this method is called.
            pairArray.put(String.format(key, "latitude"), String.valueOf(this.acquiredLocation.getLatitude()));
            pairArray.put(String.format(key, "longitude"), String.valueOf(this.acquiredLocation.getLongitude()));
            pairArray.put(String.format(key, "location_date"), DateStringParser.stringFromDate(this.acquiredLocation.getDate()));
            pairArray.put(String.format(key, "location_accuracy"), String.valueOf(this.acquiredLocation.getAccuracy()));

            // Non-photo answers send the response value's text as a string; the fixed placeholder
            // below covers photos and values without text.
            if(questionType != Question.QUESTION_TYPE_PHOTO && this.responseValue != null && this.responseValue.getText() != null)
            {
                pairArray.put(String.format(key, "response_text"), String.valueOf(responseValue.getText()));
            }
            else // 写真の質問、または応答テキストがない場合
            {
                pairArray.put(String.format(key, "response_text"), "photo");
            }
        }

        return pairArray;
    }

    /**
     * QuestionResponseを送信可能なJSONオブジェクトに変換します。
     * 取得日時または応答値がない場合、またはJSONの作成に失敗した場合はnullを返します。
     */
    public JSONObject getSubmissionObject()
    {
        JSONObject submissionObject = null;

        if(this.getAcquiredOn() != null && this.getResponseValue() != null)
        {
            try
            {
                submissionObject = new JSONObject();

                submissionObject.put("question_id", this.questionId);
                // Dates go through DateStringParser.stringFromDate, so both submission forms
                // encode times the same way.
                submissionObject.put("acquired_on", DateStringParser.stringFromDate(this.acquiredOn));
                submissionObject.put("latitude", this.acquiredLocation.getLatitude());
                submissionObject.put("longitude", this.acquiredLocation.getLongitude());
                submissionObject.put("location_date", DateStringParser.stringFromDate(this.acquiredLocation.getDate()));
                submissionObject.put("location_accuracy", this.acquiredLocation.getAccuracy());

                // Unlike the pair form, the answer field depends on the type: free text and
                // multiple choice send response_text (an empty string when the value has no text),
                // photos send response_file_url only when a local path is set, and any other type
                // sends no answer field.
                switch(questionType)
                {
                    case Question.QUESTION_TYPE_FREETEXT:
                        // テキスト応答値
                        if(this.responseValue != null && this.responseValue.getText() != null)
                        {
                            submissionObject.put("response_text", this.responseValue.getText());
                        }
                        else
                        {
                            submissionObject.put("response_text", "");
                        }
                        break;

                    case Question.QUESTION_TYPE_MULTICHOICE:
                        // テキスト応答値
                        if(this.responseValue != null && this.responseValue.getText() != null)
                        {
                            submissionObject.put("response_text", this.responseValue.getText());
                        }
                        else
                        {
                            submissionObject.put("response_text", "");
                        }
                        break;

                    case Question.QUESTION_TYPE_PHOTO:
                        // ローカルメディアのURL
                        if(this.localMediaUrl != null)
                        {
                            // A photo answer with no localMediaUrl still yields a submission
                            // object, just without any file field.
                            submissionObject.put("response_file_url", this.localMediaUrl);
                        }
                        break;

                    default:
                        break;
                }
            }
            catch(JSONException e)
            {
                // org.json put throws JSONException for invalid values such as non-finite numbers;
                // the half-built object is discarded, so callers never receive a partial
                // submission.
                submissionObject = null;
            }
        }

        return submissionObject;
    }
}
