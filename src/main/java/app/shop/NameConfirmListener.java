/*
 * Handles the naming dialog's OK button for one monster. An empty entry shows a required error and
 * a name containing a sensitive word shows an error naming that word; in both cases the dialog
 * stays open. Otherwise the name is saved to the monster and the dialog is dismissed.
 */
package app.shop;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.util.SensitiveWordFilter;

class NameConfirmListener implements View.OnClickListener{

	final MyFenbevexFragment fragment;
	private Dialog dialog;
    private EditText nameInput;
    private Monster monster;
    NameConfirmListener(MyFenbevexFragment myFenbevexFragment, EditText nameInput, Monster monster, Dialog dialog) {
		fragment = myFenbevexFragment;
		this.nameInput = nameInput;
       	this.monster = monster;
        this.dialog = dialog;

	}
    @Override
    public void onClick(View v) {
    	String name = nameInput.getText().toString();
    	if (TextUtils.isEmpty(name)) {
    		nameInput.setError(fragment.getString(R.string.label_required));
    	} else {
    		// Returns the first matching sensitive word, or null when none is found.
    		String sensitiveWord = SensitiveWordFilter.getInstance().findSensitiveWord(name);
    		if (sensitiveWord != null) {
    			nameInput.setError(fragment.getString(R.string.message_sensitive_word_not_allowed, sensitiveWord));
    			return;
    		}
        	// Persisted immediately, which also stops showNameDialog offering a name again.
        	monster.setName(name);
            FenbevexApplicationContext.getInstance().getDaoSession().update(monster);
    		dialog.dismiss();
    	}
    }
}
