// Stand-in for the Facebook SDK's LikeView: a frame holding a row with one "Like" button. A tap
// likes the page (FacebookStandIn) and, as the real like dialog does, returns request code 64209
// to the fragment set with setFragment, on the main thread.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.FacebookStandIn;

/**
 * Style, auxiliary position and object type are stored but never read, a tap does nothing until
 * setObjectIdAndType gives an id, and a tap only ever likes, never unlikes.
 */
public class LikeView extends FrameLayout {
    static final int REQUEST_CODE = 64209;

    public enum Style { BUTTON }

    public enum AuxiliaryViewPosition { INLINE }

    public enum ObjectType { PAGE }

    private Fragment fragment;
    private Style likeViewStyle;
    private AuxiliaryViewPosition auxiliaryViewPosition;
    private String objectId;
    private ObjectType objectType;

    public LikeView(Context context) {
        super(context);
        addButton();
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addButton();
    }

    private void addButton() {
        LinearLayout row = new LinearLayout(getContext());
        Button button = new Button(getContext());
        button.setText("Like");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                like();
            }
        });
        row.addView(button);
        addView(row);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setLikeViewStyle(Style likeViewStyle) {
        this.likeViewStyle = likeViewStyle;
    }

    public void setAuxiliaryViewPosition(AuxiliaryViewPosition auxiliaryViewPosition) {
        this.auxiliaryViewPosition = auxiliaryViewPosition;
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
        this.objectType = objectType;
    }

    private void like() {
        if (objectId == null) {
            return;
        }
        FacebookStandIn.setPageLiked(true);
        final Fragment target = fragment;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null);
                }
            });
        }
    }
}
