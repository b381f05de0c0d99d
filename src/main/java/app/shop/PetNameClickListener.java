/*
 * Validates the name typed in the rename dialog, saves it to the current world's monster and
 * updates the fragment's name label.
 */
package app.shop;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.di.GameDataFactory;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.util.SensitiveWordFilter;

class PetNameClickListener implements View.OnClickListener {
    final HomeFragment fragment;
    final EditText nameField;

    PetNameClickListener(HomeFragment fragment, EditText nameField) {
        this.fragment = fragment;
        this.nameField = nameField;
    }

    @Override
    public void onClick(View view) {
        // Checks run in order: an empty name, then a sensitive word. Each failure sets an error on
        // the field and returns before the dialog is dismissed.
        String name = nameField.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameField.setError(fragment.getString(R.string.label_required));
            return;
        }
        String word = SensitiveWordFilter.getInstance().findSensitiveWord(name);
        if (word != null) {
            nameField.setError(fragment.getString(R.string.message_sensitive_word_not_allowed, word));
            return;
        }
        // Without a current monster nothing is saved, but the dialog is still dismissed.
        Monster pet = GameDataFactory.getInstance().getCurrentWorld();
        if (pet != null) {
            pet.setName(name);
            FenbevexApplicationContext.getInstance().getDaoSession().update(pet);
            fragment.monsterNameTextView.setText(name);
        }
        fragment.currentDialog.dismiss();
    }
}
