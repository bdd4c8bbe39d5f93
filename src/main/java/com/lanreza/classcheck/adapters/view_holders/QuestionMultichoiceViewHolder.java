/*
 * Shows one multiple-choice question as a spinner row in a RecyclerView list. The constructor
 * binds the spinner and keeps the context that addItemsToSpinner needs for its ArrayAdapter.
 * addItemsToSpinner fills the spinner from a QuestionResponse and attaches the caller's selection
 * listener.
 */
package com.lanreza.classcheck.adapters.view_holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.models.QuestionChoiceOption;
import com.lanreza.classcheck.models.QuestionResponse;

import java.util.ArrayList;
import java.util.List;

public class QuestionMultichoiceViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.spinner) public Spinner spinner;

    private QuestionResponse questionResponse;
    private Context context;


    public QuestionMultichoiceViewHolder(Context context, View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
        this.context = context;
    }

    public void setQuestionResponse(QuestionResponse questionResponse) {
        this.questionResponse = questionResponse;
    }

    /**
     * Call this each time the row is bound, since it replaces the adapter, the listener and the
     * tag.
     */
    public void addItemsToSpinner(QuestionResponse response, AdapterView.OnItemSelectedListener selectedListener) {
        questionResponse = response;
        List<String> list = new ArrayList<>();
        // A stored answer becomes the only entry. Otherwise the readable question type leads the
        // option texts as the first entry. With neither, the list stays empty.
        if (questionResponse.getResponseText() != null && questionResponse.getResponseText().length() > 0) {
            list.add(questionResponse.getResponseText());
        } else if (questionResponse.getQuestionChoiceOptions() != null) {
            list.add(response.getQuestionTypeReadable());
            ArrayList<QuestionChoiceOption> questionChoiceOptions = response.getQuestionChoiceOptions();

            for (QuestionChoiceOption qOpt : questionChoiceOptions) {
                list.add(qOpt.getOptionText());
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);
        // The first entry is selected without animation before the listener is attached.
        spinner.setSelection(0,false);
        spinner.setOnItemSelectedListener(selectedListener);
        int indexOfResponse = getPosition();
        // The row position is stored as the tag so that one shared listener can tell rows apart.
        spinner.setTag(indexOfResponse);

        // Example: options A and B give three entries and an enabled spinner, while a stored
        // answer gives one entry and a disabled spinner.
        spinner.setEnabled(list.size() > 1);

    }

}
