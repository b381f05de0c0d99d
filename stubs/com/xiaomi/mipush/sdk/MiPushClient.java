// Stand-in for Xiaomi MiPush's MiPushClient: registerPush makes a reg id and reports the
// "register" result, subscribe records the topic and reports it; the reports go as a broadcast
// (action com.xiaomi.mipush.RECEIVE_MESSAGE, to the app's own package) to its PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

    private static final Set<String> TOPICS = new LinkedHashSet<String>();
    private static String regId;

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appID, String appToken) {
        String id;
        synchronized (MiPushClient.class) {
            if (regId == null) {
                regId = "mipush-" + UUID.randomUUID().toString().replace("-", "");
            }
            id = regId;
        }
        report(context, COMMAND_REGISTER, id);
    }

    public static void subscribe(Context context, String topic, String category) {
        synchronized (TOPICS) {
            TOPICS.add(topic);
        }
        report(context, COMMAND_SUBSCRIBE_TOPIC, topic);
    }

    /** The topics subscribed so far. */
    public static List<String> getAllTopic(Context context) {
        synchronized (TOPICS) {
            return new ArrayList<String>(TOPICS);
        }
    }

    private static void report(Context context, String command, String argument) {
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.setCommand(command);
        message.setCommandArguments(Arrays.asList(argument));
        message.setResultCode(0);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, message);
        context.sendBroadcast(intent);
    }
}
