/*
 * Turns step-detector callbacks into walk records and experience for the pedometer service, and
 * forwards every callback to each listener in service.stepListeners. State changes move the
 * service's start and walking times, and entering WALKING calls updateWalk. updateWalk reuses the
 * newest sensor History row when it is under 15 minutes old, or else uploads the old row and
 * inserts a new one. It then builds a fresh HistoryItem and adds its experience to the player's
 * progress. Later walking steps advance that item in place through recalculate, and each new or
 * updated item is sent to service.handler as message 103.
 */
package com.fenbevex.android.service;

import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.task.StepDetector;
import app.task.WalkingMetrics;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.HistoryDao;
import com.fenbevex.android.storage.History;
import com.fenbevex.android.storage.HistoryItem;
import com.fenbevex.android.storage.HistoryJson;
import com.fenbevex.android.storage.LocationRecord;
import com.fenbevex.android.util.CloudSyncHelper;
import com.fenbevex.android.view.util.UITool;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks each step that the user takes
 */
class WalkTrackingListener implements StepDetector.StepListener {
    /**
     * The walk item being built: updateWalk replaces it and recalculate mutates it, and nothing in
     * this class sets it back to null, so after the first walk every walking step goes through
     * recalculate.
     */
    private HistoryItem currentRecord;
    final PedometerService service;

    WalkTrackingListener(PedometerService pedometerService) {
        service = pedometerService;
    }

    @Override
    public void onPrepareStep(long lastUpdateTime, int count) {
        for (Iterator<PedometerService.StepListener> iterator = service.stepListeners.iterator(); iterator.hasNext(); ) {
            PedometerService.StepListener el = iterator.next();
            el.onPrepareStep(lastUpdateTime, count);
        }
    }

    @Override
    public void onWalkingStep(long lastUpdateTime, int count) {
        for (Iterator<PedometerService.StepListener> iterator = service.stepListeners.iterator(); iterator.hasNext(); ) {
            PedometerService.StepListener el = iterator.next();
            el.onWalkingStep(lastUpdateTime, count);
        }

        // no walk record yet: start one
        if (currentRecord == null) {
            updateWalk(lastUpdateTime);

        } else {
            // Otherwise the existing item is advanced by one step in place and the same object is
            // posted again as message 103.
            service.handler.sendMessage(service
                    .handler
                    .obtainMessage(103, recalculate(currentRecord)));
        }
    }

    @Override
    public void onStateChanged(StepDetector.StepListener.StepState oldState, StepDetector.StepListener.StepState newState, long lastUpdateTime) {
        // The new state is stored on the service before any branch below runs, even for
        // transitions no branch handles, such as WALKING to PREPARE.
        service.counterListener = newState;
        if (oldState == StepDetector.StepListener.StepState.IDLE
                && newState == StepDetector.StepListener.StepState.PREPARE) {
            // entered PREPARE state from IDLE state: remember when the walk started
            service.lastTotalSteps = System.currentTimeMillis();

        } else if (oldState == StepDetector.StepListener.StepState.PREPARE
                && newState == StepDetector.StepListener.StepState.WALKING
                || oldState == StepDetector.StepListener.StepState.IDLE
                && newState == StepDetector.StepListener.StepState.WALKING) {

            service.lastTimestamp = System.currentTimeMillis();

            // Zero means no start time is known, since resetTimestamps writes 0; the estimate
            // below subtracts 600 ms per unit of lastUpdateTime, so a value of 10 places the start
            // 6000 ms before now.
            if (service.lastTotalSteps == 0) {
                // no PREPARE state was seen: estimate the start time from the step count
                service.lastTotalSteps = service.lastTimestamp - 600 * lastUpdateTime;
            }

            // lastUpdateTime is passed on to updateWalk, which treats it as a step count for
            // experience, stride and the item's duration.
            updateWalk(lastUpdateTime);
        } else if (newState == StepDetector.StepListener.StepState.IDLE) {
            resetTimestamps();
        }


        // Listeners hear of the state change only after the service fields and records above are
        // updated.
        for (Iterator<PedometerService.StepListener> iterator = service.stepListeners.iterator(); iterator.hasNext(); ) {
            PedometerService.StepListener el = iterator.next();
            el.onStateChanged(oldState, newState, lastUpdateTime);
        }
    }

    /**
     * Starts recording steps, and recalculates the step counts and step-based rewards
     */
    private void updateWalk(long lastUpdateTime) {
        // If you have walked in the last 15 mins, no need to make a new history entry
        if (service.todayRecord == null) {
            // With no record held, the newest History row from the sensor, by timestamp, is
            // loaded; an empty result leaves todayRecord null and forces a new row below.
            List<History> todayRecords = service
                    .stepDao.getHistoryDao()
                    .queryBuilder()
                    .where(HistoryDao.Properties.sourceProperty.eq("sensor"))
                    .orderDesc(HistoryDao.Properties.timestampProperty)
                    .limit(1)
                    .list();
            if (todayRecords.size() > 0) {
                service.todayRecord = todayRecords.get(0);
            }
        }

        // A new row is needed when there is none, it has no dateAdded, or it was added more than
        // 900000 ms ago; this class never changes dateAdded, so the window runs from the row's
        // creation.
        if (service.todayRecord == null || service.todayRecord.getDateAdded() == null
                || (System.currentTimeMillis() - service.todayRecord.getDateAdded().getTime() > 15 * 60 * 1000)) {  // 15mins

            // Only in the stale case, and only with uploads enabled, the old row is sent as an
            // object whose History key holds a one-element array.
            if (!FenbevexApplicationContext.getInstance().isUploadDisabled()
                    && service.todayRecord != null && service.todayRecord.getDateAdded() != null
                    && System.currentTimeMillis() - service.todayRecord.getDateAdded().getTime() > 15 * 60 * 1000) {

                JSONObject jsonObject = new JSONObject();
                JSONArray array = new JSONArray();
                array.put(new HistoryJson(service.todayRecord).toJson());
                if (array.length() > 0) {
                    try {
                        jsonObject.put("History", array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                CloudSyncHelper.uploadSnapshot(this.service.getBaseContext(), jsonObject);
            }

            // add new entry
            service.todayRecord = new History(null, Double.valueOf(0.0D),
                    new Date(), new Date(), Double.valueOf(0.0D), Long.valueOf(0L),
                    GameDataFactory.getInstance().getProgress() != null ? GameDataFactory.getInstance().getProgress().getCrystalEarned() : "0",
                    "0",
                    Boolean.valueOf(false), "sensor", Double.valueOf(0.0D), Long.valueOf(0L),
                    Boolean.valueOf(false), "walking", service.dateFormat.format(new Date()),
                    Long.valueOf(System.currentTimeMillis()));
            // The new row starts with zero totals, source sensor and type walking, and takes the
            // current crystal total, or 0 without progress; it is inserted before its id is read
            // for the new item.
            service.stepDao.getHistoryDao().insert(service.todayRecord);
            UITool.fireFlurryEvent(
                    "Walk_Started",
                    new String[][]{
                            new String[]{
                                    "ExpBonus", GameDataFactory.getInstance().getOwnedBonusCopy().getExpBonus()
                            }
                    }
            );
        }

        if (service.todayRecord != null) {
            // keep a copy of the current history entry
            service.previousRecord = new History(
                    service.todayRecord.getId(), service.todayRecord.getCalorie(),
                    service.todayRecord.getDateAdded(), service.todayRecord.getDateStarted(),
                    service.todayRecord.getDistance(), service.todayRecord.getDuration(),
                    service.todayRecord.getCurrentCrystalEarned(), service.todayRecord.getExp(),
                    service.todayRecord.getIsMonsterLevelled(), service.todayRecord.getSource(),
                    service.todayRecord.getSpeed(), service.todayRecord.getSteps(),
                    service.todayRecord.getSyncedWithServer(), service.todayRecord.getType(),
                    service.todayRecord.getSessionDate(), service.todayRecord.getTimestamp()
            );

            // Experience, stride and the new item's duration all use lastUpdateTime as the step
            // count; the same BigNumber is added to progress and stored in the item.
            BigNumber expUpgrade = service.computeValue(lastUpdateTime);

            double stride = WalkingMetrics.calculateStrideLength(lastUpdateTime,
                    GameDataFactory.getInstance().getPlayer() != null ? GameDataFactory.getInstance().getPlayer().getGender() : "female",
                    getUserHeight());

            // Elapsed minutes since lastTotalSteps, with seconds truncated before dividing by 60:
            // 90500 ms gives 90 s, so 1.5 minutes, and anything under 9 seconds is raised to the
            // 0.15 floor.
            float minutesWalking = Math.max(0.15f,
                    (System.currentTimeMillis() - service.lastTotalSteps)
                            / 1000L / 60.0f);
            double pace = WalkingMetrics.calculatePace(
                    minutesWalking,
                    stride);

            // Weight defaults to 75 kg without a player or stored weight; a lbs unit divides by
            // about 2.2, so 165 lbs becomes about 75 kg.
            double weightinKg = 75.0D;
            if (GameDataFactory.getInstance().getPlayer() != null) {
                Double weight = GameDataFactory.getInstance().getPlayer().getWeight();
                if (weight != null)
                    weightinKg = weight.doubleValue();
                if ("lbs".equals(GameDataFactory.getInstance().getPlayer().getWeightUnit())) {
                    weightinKg /= 2.200000047683716;
                }
            }

            double energyCost = WalkingMetrics.calculateEnergyCost(weightinKg, stride / 1000.0d);

            // The start date comes from lastTotalSteps, so an estimated start also sets the window
            // recalculate uses for pace; the last argument links the item to todayRecord by id.
            currentRecord = new HistoryItem(null,
                    Double.valueOf(energyCost),
                    new Date(),
                    new Date(service.lastTotalSteps),
                    Double.valueOf(stride),
                    expUpgrade.toPlainString(),
                    Double.valueOf(pace),
                    Long.valueOf(lastUpdateTime),
                    "walking",
                    service.todayRecord.getId());
            // Progress keeps experience as a plain string, so it is parsed into a BigNumber,
            // increased and written back.
            GameDataFactory.getInstance().getProgress().setExpEarned(new BigNumber(GameDataFactory.getInstance().getProgress().getExpEarned()).add(expUpgrade).toPlainString());
            service.handler.sendMessage(service.handler.obtainMessage(103, currentRecord));
        }
    }

    /**
     * Advances the item by one step and returns the same object, or null for null input. Its
     * fields are reused: duration counts steps, calorie holds stride, speed holds energy cost,
     * distance holds pace and source holds accumulated experience.
     */
    private HistoryItem recalculate(HistoryItem currentRecord) {
        if (currentRecord != null) {
            double weightinKg = 75.0D;
            if (GameDataFactory.getInstance().getPlayer() != null) {
                Double weight = GameDataFactory.getInstance().getPlayer().getWeight();
                if (weight != null)
                    weightinKg = weight.doubleValue();
                if ("lbs".equals(GameDataFactory.getInstance().getPlayer().getWeightUnit())) {
                    weightinKg /= 2.200000047683716;
                }
            }

            // Stride is computed for the new step count, one more than the stored duration, before
            // the duration itself is increased.
            double stride = WalkingMetrics.calculateStrideLength(currentRecord.getDuration() + 1,
                    GameDataFactory.getInstance().getPlayer() != null ? GameDataFactory.getInstance().getPlayer().getGender() : "female",
                    getUserHeight());
            double energyCost = WalkingMetrics.calculateEnergyCost(weightinKg, stride / 1000.0d);

            // Each call adds one step's experience to both the player's progress and the item's
            // running total.
            BigNumber expUpgrade = service.computeValue(1);
            GameDataFactory.getInstance().getProgress().setExpEarned(new BigNumber(GameDataFactory.getInstance().getProgress().getExpEarned()).add(expUpgrade).toPlainString());

            currentRecord.setDuration(currentRecord.getDuration() + 1);
            currentRecord.setSpeed(Double.valueOf(energyCost));

            // dateAdded and calorie are set before the pace below reads them back, so the pace
            // uses this step's time and stride.
            currentRecord.setDateAdded(new Date());
            currentRecord.setCalorie(Double.valueOf(stride));
            currentRecord.setSource(new BigNumber(currentRecord.getSource()).add(expUpgrade).toPlainString());
            // Minutes come from long division and are truncated: 119999 ms since the start gives 1
            // minute, and anything under 60000 ms gives 0.
            currentRecord.setDistance(Double.valueOf(WalkingMetrics.calculatePace(
                    (currentRecord.getDateAdded().getTime() - currentRecord.getDateStarted().getTime()) / 1000 / 60,
                    currentRecord.getCalorie())));
        }
        return currentRecord;
    }

    /**
     * Zero marks both times as unknown, so the next WALKING entry estimates the start from the
     * step count.
     */
    private void resetTimestamps() {
        service.lastTotalSteps = 0;
        service.lastTimestamp = 0;
    }

    /**
     * Returns height in cm, 160 by default; a unit of inches multiplies by about 2.54, so 65
     * inches gives about 165.1 cm, and any other unit, null included, is taken as cm.
     */
    private double getUserHeight() {
        LocationRecord player = GameDataFactory.getInstance().getPlayer();
        double heightInCm = 160.0D;
        if (player != null) {
            String heightUnit = player.getHeightUnit();
            if (player.getHeight() != null)
                heightInCm = player.getHeight().doubleValue();
            if ("inches".equals(heightUnit)) {
                heightInCm *= 2.5399999618530273D;
            }
        }
        return heightInCm;
    }
}
