/*
 * Shows a social login screen with WeChat, Weibo and Facebook rows. Each row gets a brand color
 * and a click handler that opens LoginActivity for that service with its own request code. A
 * successful result is passed up to the hosting activity, which then finishes. For Chinese
 * languages, the Facebook row moves to the third position.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevex.android.LoginActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.view.CellbarImageView;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

public class SocialLoginFragment extends BaseSectionFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Section 8 and the orange background are set here, before any view exists.
        sectionNumber = 8;
        background = getResources().getDrawable(R.drawable.bg_orange);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so layout params from the XML root are not
        // applied; the inflater is kept on the base class.
        contentView = inflater.inflate(R.layout.fragment_social_login, null);
        this.inflater = inflater;
        return contentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Typeface style 0 goes on the tips text and style 1 on the three service labels.
        TypefaceHelper.setTextViewsTypeface(0, findTextView(contentView, R.id.loginToFenbevexTipsTextView));
        TypefaceHelper.setTextViewsTypeface(1, findTextView(contentView, R.id.wechatLoginLabelTextView), //
                findTextView(contentView, R.id.weiboLoginLabelTextView), findTextView(contentView, R.id.facebookLoginLabelTextView));
        applyBackground();
    }

    /**
     * Besides coloring the rows, this also wires the three click listeners. Each row's color goes
     * on its cellbar image and on its service icon background, and through UITool on its cellbar
     * and settings background.
     */
    private void applyBackground() {

        ViewGroup socialLoginContainer = (ViewGroup) findViewById2(R.id.socialLoginContainer);
        View wechatServiceContainer = findViewById2(R.id.wechatLoginServiceContainer);
        View weiboServiceContainer = findViewById2(R.id.weiboLoginServiceContainer);
        View facebookServiceContainer = findViewById2(R.id.facebookLoginServiceContainer);

        // All three rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        wechatServiceContainer.setOnClickListener(this);
        weiboServiceContainer.setOnClickListener(this);
        facebookServiceContainer.setOnClickListener(this);


        final int wechatColor = getResources().getColor(R.color.wechat_bg_color);
        ((CellbarImageView) wechatServiceContainer.findViewById(R.id.cellbarImageView)).setThemeColor(wechatColor);
        wechatServiceContainer.findViewById(R.id.wechatLoginServiceImageView).setBackgroundColor(wechatColor);
        UITool.setThemeColor4CellbarAndBackground(wechatColor, getResources().getDrawable(R.color.bgcolor_settings), wechatServiceContainer);

        final int weiboColor = getResources().getColor(R.color.weibo_bg_color);
        ((CellbarImageView) weiboServiceContainer.findViewById(R.id.cellbarImageView)).setThemeColor(weiboColor);
        weiboServiceContainer.findViewById(R.id.weiboLoginServiceImageView).setBackgroundColor(weiboColor);
        UITool.setThemeColor4CellbarAndBackground(weiboColor, getResources().getDrawable(R.color.bgcolor_settings), weiboServiceContainer);

        final int facebookColor = getResources().getColor(R.color.facebook_bg_color);
        ((CellbarImageView) facebookServiceContainer.findViewById(R.id.cellbarImageView)).setThemeColor(facebookColor);
        facebookServiceContainer.findViewById(R.id.facebookLoginServiceImageView).setBackgroundColor(facebookColor);
        UITool.setThemeColor4CellbarAndBackground(facebookColor, getResources().getDrawable(R.color.bgcolor_settings), facebookServiceContainer);

        // For languages starting with "zh", the Facebook row is removed and reinserted at index 2,
        // so the container must then hold at least two other children.
        if (UITool.getCurrentLanguage().startsWith("zh")) {
            socialLoginContainer.removeView(facebookServiceContainer);

            socialLoginContainer.addView(facebookServiceContainer, 2);
        }

    }

    @Override
    public void updateContent() {
        // Without an action view nothing changes; otherwise the title is set and the crystal area
        // is hidden.
        if (actionView != null) {
            TypefaceHelper.setTextViewsTypeface(1, UITool.findTextViewById(actionView, R.id.title_textView));
            UITool.findTextViewById(actionView, R.id.title_textView).setText(R.string.title_social_login);
            actionView.findViewById(R.id.crystalActionViewContainer).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The click sound plays for any view, even for ids that are not handled below.
        FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
        switch (v.getId()) {
            // Request codes are 203 for WeChat, 202 for Weibo and 205 for Facebook, and
            // onActivityResult accepts exactly these.
            case R.id.wechatLoginServiceContainer: {
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                // This extra tells LoginActivity which service to use.
                loginIntent.putExtra("intent_key_login_service", "wechat");
                startActivityForResult(loginIntent, 203);
            }
            break;
            case R.id.weiboLoginServiceContainer: {
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                loginIntent.putExtra("intent_key_login_service", "sina-weibo");
                startActivityForResult(loginIntent, 202);
            }
            break;
            case R.id.facebookLoginServiceContainer: {
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                loginIntent.putExtra("intent_key_login_service", "facebook");
                startActivityForResult(loginIntent, 205);
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 202:
            case 203:
            case 205:
                // A cancelled or failed login leaves this screen open. On success, LoginActivity's
                // result data is forwarded to the hosting activity, which is then closed.
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
                break;
        }
    }
}
