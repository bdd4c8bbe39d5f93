package com.lanreza.classcheck.adapters.view_holders;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.helperClasses.TextViewHolderChangeListener;

/**
 * Holds one free-text answer field and reports each change of its text.
 */
public class QuestionFreeTextViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.response_text) public EditText responseText;

    /**
     * A null changeListener makes typing report nothing.
     */
    public QuestionFreeTextViewHolder(View itemView, final TextViewHolderChangeListener changeListener) {
        super(itemView);
        ButterKnife.inject(this, itemView);

        responseText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (changeListener != null) {
                    changeListener.onTextFieldChanged(s.toString(), getPosition());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * A saved answer is shown as it was sent and can no longer be edited, as the multiple choice
     * row does; with none, the field is left to the student.
     */
    public void setResponseText(String text) {
        if (text != null && text.length() > 0) {
            responseText.setText(text);
            responseText.setEnabled(false);
        }
    }
}
