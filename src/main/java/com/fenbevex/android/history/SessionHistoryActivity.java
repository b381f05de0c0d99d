/*
 * Shows the details of one recorded session. onCreate pads the content below a translucent status
 * bar, turns the menu icon into a back button, sets fonts, reads the player's distance unit, loads
 * the History row whose id arrives as an intent extra, and then binds it into the views.
 * ActionBarUpdater fills in the crystal balance after a short delay, and the share button hands
 * the id to ShareButtonListener. If the extra is missing or no row matches, the views keep their
 * layout defaults and no share listener is attached.
 */
package com.fenbevex.android.history;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.fenbevex.android.BaseActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.History;
import com.fenbevex.android.storage.LocationRecord;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.di.PListNode;

public class SessionHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-visible so ActionBarUpdater can find the crystal TextSwitcher inside it;
     * scheduleActionBarUpdate does nothing while this is null.
     */
    View actionBarContainer;

    /**
     * Boxed session id, also read by ShareButtonListener; it holds -1 when the intent carried no
     * id.
     */
    Long historyId;
    /**
     * Null when no id was passed or the DAO found no row, in which case bindSessionData binds
     * nothing.
     */
    private History session;
    /**
     * Equals the literal key read in onCreate, so callers can pass the id under this constant.
     */
    public static final String EXTRA_HISTORY_ID = "historyId";
    /**
     * Defaults to km and is replaced by the player's unit when a player record exists; only "mi"
     * selects the miles label, and any other value uses km.
     */
    private String distanceUnit = "km";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_history);
        View contentLayout = findViewById(R.id.contentContainer);
        // On a translucent status bar, the status bar height is added to the existing top padding
        // so the content is not drawn underneath it.
        int paddingTop = UITool.hasTranslucentDectorFeature()?UITool.calculateStatusBarHeight(this):0;
        contentLayout.setPadding(contentLayout.getPaddingLeft(), contentLayout.getPaddingTop() + paddingTop, contentLayout.getPaddingRight(),  contentLayout.getPaddingBottom());

        actionBarContainer = findViewById(R.id.actionbarContainer);

        ImageView backBtnImg = (ImageView)actionBarContainer.findViewById(R.id.drawerMenu);
        backBtnImg.setImageResource(R.drawable.ic_back_arow);
        // The back click is handled in onClick, which finishes the activity.
        actionBarContainer.findViewById(R.id.drawerMenu).setOnClickListener(this);


        TextSwitcher ts = UITool.findTextSwitcherById(actionBarContainer,R.id.actionbar_crystal_textView);
        // The factory has to be in place before any setText on the switcher, which is why it comes
        // before scheduleActionBarUpdate.
        ts.setFactory(new SessionTitleViewFactory(this));
        scheduleActionBarUpdate();

        TypefaceHelper.setTextViewsTypeface(0
                , findTextViewById(R.id.historyExpValueTextView)
                , findTextViewById(R.id.kcarlTextView)
                , findTextViewById(R.id.durationTextView)
                , findTextViewById(R.id.timeTextView)
                , findTextViewById(R.id.historyStepValueTextView)
                , findTextViewById(R.id.historyCalorieValueTextView)
                ,findTextViewById(R.id.historyDistanceValueTextView)
        );

        TypefaceHelper.setTextViewsTypeface(1
                ,findTextViewById(R.id.shareTextView)
        );

        LocationRecord player = GameDataFactory.getInstance().getPlayer();
        if (player != null) {
            this.distanceUnit = player.getDistanceUnit();
        }

        // -1 is the default for an absent extra and means no session to load.
        historyId = getIntent().getLongExtra("historyId", -1);
        if(historyId != -1) {
            session = FenbevexApplicationContext.getInstance().getDaoSession().getHistoryDao().load(historyId);
        }

        // Must run after distanceUnit and session are set, because it reads both.
        bindSessionData();
    }

    private void bindSessionData() {
        if(session != null) {
            if(session.getDateAdded() != null) {
                // The action bar title shows the date the row was added, as year, month and day.
                UITool.findTextViewById(actionBarContainer, R.id.title_textView).setText(UITool.formatDate2YYYYMMDD(this, session.getDateAdded().getTime()));
            }
            BigNumber exp;
            // A null exp is shown as zero exp.
            if(session.getExp() != null) {
                exp = new BigNumber(session.getExp());
            } else {
                exp = new BigNumber("0");
            }

            long steps = session.getSteps();
            long duration = session.getDuration();
            // Null calorie and distance values are shown as 0.0.
            double calorie = session.getCalorie()!=null?session.getCalorie():0.0d;
            double distance = session.getDistance()!=null?session.getDistance():0.0d;

            findTextViewById(R.id.historyExpValueTextView).setText(exp.toShortString());
            findTextViewById(R.id.historyStepValueTextView).setText(String.valueOf(steps));

            int distanceResId = "mi".equals(distanceUnit) ? R.string.label_amount_distance_mi : R.string.label_amount_distance_km;
            findTextViewById(R.id.historyDistanceValueTextView).setText(getString(distanceResId, UITool.getDistanceByUnit(distanceUnit, distance)));

            // Calories above 100 use label_amount_calorie_1, and anything else, including exactly
            // 100, uses label_amount_calorie_2; both labels receive the raw double.
            findTextViewById(R.id.historyCalorieValueTextView).setText(calorie>100?getString(R.string.label_amount_calorie_1, calorie):getString(R.string.label_amount_calorie_2, calorie));

            // Duration is in milliseconds: 3,723,000 gives 1 hour, 2 minutes and 3 seconds, shown
            // as "01:02:03". Hours are not wrapped, so 25 hours shows as 25.
            long second = (duration /1000) % 60;
            long minute = (duration /(60*1000)) % 60;
            long hour = duration / (1000*60*60);
            findTextViewById(R.id.durationTextView).setText(String.format("%1$02d",hour) + ":" + String.format("%1$02d",minute)+ ":" + String.format("%1$02d",second));

            // The first format argument comes from getDateStarted and the second from
            // getDateAdded, and either missing date becomes an empty string.
            String endTime = (session.getDateStarted() != null) ? UITool.formatDate2HHMMAA(SessionHistoryActivity.this, session.getDateStarted().getTime()) : "";
            String startTime = (session.getDateAdded() != null) ? UITool.formatDate2HHMMAA(SessionHistoryActivity.this, session.getDateAdded().getTime()) : "";
            findTextViewById(R.id.timeTextView).setText(getString(R.string.label_activity_listitem_time, endTime, startTime));

            ImageView typeImageView = (ImageView)findViewById(R.id.syncTypeImageView);
            // The icon reflects the session's sync source.
            typeImageView.setImageResource(UITool.getSyncSourceThumbmailResId(session.getSource()));

            // The monster image is set only when a current world exists; otherwise the layout's
            // image stays.
            if(GameDataFactory.getInstance().getCurrentWorld() != null) {
                String monsterId = GameDataFactory.getInstance().getCurrentWorld().getId().toString();
                int level = GameDataFactory.getInstance().getCurrentWorld().getCurrentLevel();
                // "pando" is the fallback name when the monster or its name node is missing.
                String monsterName = "pando";
                if(monsterId != null) {
                    PListNode monster = GameDataFactory.getInstance().getMonsterById(monsterId);
                    if(monster != null) {
                        PListNode n = monster.getChild("name");
                        if(n != null) {
                            monsterName = (String)n.value;
                        }
                    }
                }

                ImageView monsterImageView = (ImageView)findViewById(R.id.monsterImageView);
                // The drawable is found by name: if the name is "pando" and getMonsterImageLevel
                // returns 2, the lookup is "pando_lv2_rest".
                monsterImageView.setImageResource(UITool.getResourcesId(this, monsterName + "_lv" + UITool.getMonsterImageLevel(level) + "_rest", "drawable"));
            }


            View shareBtn = findViewById(R.id.activity_share__button_container);
            // Wired only when a session loaded, so sharing is unreachable for a missing session.
            shareBtn.setOnClickListener(new ShareButtonListener(this));
        }
    }

    /**
     * The crystal refresh is queued on the view to run on the UI thread about 100 ms later, while
     * the title font is applied at once.
     */
    public void scheduleActionBarUpdate() {
        if(actionBarContainer != null) {
            actionBarContainer.postDelayed(new ActionBarUpdater(this), 100);
            TextView titleTextView = UITool.findTextViewById(actionBarContainer,R.id.title_textView);
            TypefaceHelper.setTextViewsTypeface(1, titleTextView);
        }
    }

    @Override
    public void onClick(View view) {
        // This activity registers itself only on the back button, which plays the click sound and
        // closes the screen; any other id is ignored.
        int id = view.getId();
        switch (id) {
            case R.id.drawerMenu:
                FenbevexApplicationContext.getInstance().playMenuClickSound();
                finish();
                break;
            default:
                break;
        }
    }
}
