/*
 * Shows question strings and QuestionResponse entries as rows, giving each response a holder for
 * free text, multiple choice or photo input. A response's view type is its question type value
 * from Question, while strings use 0. parentActivity is passed as one object, but it is cast to
 * TextViewHolderChangeListener for text holders and to AdapterView.OnItemSelectedListener for
 * spinners. It must therefore implement those interfaces as well as ViewHolderClickListener.
 * setQuestionsAndResponses swaps in a new list and redraws all rows.
 */
package com.lanreza.classcheck.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.adapters.view_holders.GenericHeaderViewHolder;
import com.lanreza.classcheck.adapters.view_holders.QuestionFreeTextViewHolder;
import com.lanreza.classcheck.adapters.view_holders.QuestionMultichoiceViewHolder;
import com.lanreza.classcheck.adapters.view_holders.QuestionPhotoViewHolder;
import com.lanreza.classcheck.helperClasses.TextViewHolderChangeListener;
import com.lanreza.classcheck.helperClasses.ViewHolderClickListener;
import com.lanreza.classcheck.models.Question;
import com.lanreza.classcheck.models.QuestionResponse;

import java.util.ArrayList;

public class QuestionResponseListAdapter extends RecyclerView.Adapter {
    private ArrayList<Object> questionsAndResponses;
    /**
     * Question type codes share one int space with this 0, so a question type equal to 0 would be
     * bound as a header row.
     */
    private static int VIEW_TYPE_QUESTION = 0;
    private static int VIEW_TYPE_QUESTION_FREETEXT = Question.QUESTION_TYPE_FREETEXT;
    private static int VIEW_TYPE_QUESTION_MULTICHOICE = Question.QUESTION_TYPE_MULTICHOICE;
    public static int VIEW_TYPE_QUESTION_PHOTO = Question.QUESTION_TYPE_PHOTO;
    private ViewHolderClickListener parentActivity;
    private Context context;

    public QuestionResponseListAdapter(Context context, ArrayList<Object> questionResponses, ViewHolderClickListener parentActivity) {
        this.questionsAndResponses = questionResponses;
        this.parentActivity = parentActivity;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder cellView = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any exception here, such as a failed cast of parentActivity, is logged and the method
        // returns null.
        try {
            if (viewType == VIEW_TYPE_QUESTION) {
                cellView = new GenericHeaderViewHolder(inflater.inflate(R.layout.item_empty_cell_placeholder, parent, false));

            } else if (viewType == VIEW_TYPE_QUESTION_FREETEXT) {
                cellView = new QuestionFreeTextViewHolder(inflater.inflate(R.layout.item_question_text, parent, false), (TextViewHolderChangeListener) parentActivity);

            } else if (viewType == VIEW_TYPE_QUESTION_MULTICHOICE) {
                cellView = new QuestionMultichoiceViewHolder(context, inflater.inflate(R.layout.item_question_multi, parent, false));

            } else if (viewType == VIEW_TYPE_QUESTION_PHOTO) {
                cellView = new QuestionPhotoViewHolder(inflater.inflate(R.layout.item_question_photo, parent, false), parentActivity);

            } else {
                // An unknown type is logged and then falls back to the free-text holder.
                Log.e("Adpt", "Do not know how to handle view type " + viewType);
                cellView = new QuestionFreeTextViewHolder(inflater.inflate(R.layout.item_question_text, parent, false), (TextViewHolderChangeListener) parentActivity);
            }

        } catch (Exception exc) {

            Log.e("Adpt", "", exc);
        }


        return cellView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == VIEW_TYPE_QUESTION) {
            GenericHeaderViewHolder vh = (GenericHeaderViewHolder) holder;
            vh.title.setText((String) questionsAndResponses.get(position));

        } else {
            // Every non-header row is cast to QuestionResponse, matching getItemViewType, where
            // only responses supply a question type.
            QuestionResponse qr = (QuestionResponse) questionsAndResponses.get(position);

            if (viewType == VIEW_TYPE_QUESTION_FREETEXT) {
                QuestionFreeTextViewHolder vh = (QuestionFreeTextViewHolder) holder;
                vh.setResponseText(qr.getResponseText());

            } else if (viewType == VIEW_TYPE_QUESTION_MULTICHOICE) {
                QuestionMultichoiceViewHolder vh = (QuestionMultichoiceViewHolder) holder;
                // The spinner's selection listener is parentActivity cast to
                // AdapterView.OnItemSelectedListener.
                vh.addItemsToSpinner(qr, (AdapterView.OnItemSelectedListener) parentActivity);
            } else if (viewType == VIEW_TYPE_QUESTION_PHOTO) {
                QuestionPhotoViewHolder vh = (QuestionPhotoViewHolder) holder;
                vh.setPhotoValue(qr);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setQuestionsAndResponses(null) shows no rows.
        return (questionsAndResponses == null) ? 0 : questionsAndResponses.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = questionsAndResponses.get(position);

        // The response's question type is returned directly as the view type, so it must match one
        // of the constants above or it uses the free-text fallback.
        return item.getClass().equals(String.class) ? VIEW_TYPE_QUESTION :
                item.getClass().equals(QuestionResponse.class) ? ((QuestionResponse) item).getQuestionType() : super.getItemViewType(position);
    }

    public void setQuestionsAndResponses(ArrayList<Object> questionResponses) {

        this.questionsAndResponses = questionResponses;
        notifyDataSetChanged();
    }
}
