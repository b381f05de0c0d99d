/*
 * Delivers queued push jobs to their receivers on the IntentService's single worker thread.
 * Callers enqueue a MessageJob with addJob and then start the service; each non-null intent polls
 * one job from the shared static queue. Type 1 parses the job's intent into a message or command
 * result; type 3 reads a ready command result.
 */
package com.xiaomi.mipush.sdk;

import android.app.IntentService;
import android.content.Intent;

import java.util.concurrent.ConcurrentLinkedQueue;

public class MessageHandleService extends IntentService {

    /**
     * Static and concurrent, so addJob can run on other threads while the worker polls.
     */
    private static ConcurrentLinkedQueue<MessageJob> jobQueue = new ConcurrentLinkedQueue<>();

    public MessageHandleService() {
        super("MessageHandleThread");
    }

    public static void addJob(MessageJob job) {
        if (job != null) {
            jobQueue.add(job);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // The delivered intent's contents are never read; jobs pair with intents only by
            // count.
            final MessageJob job = jobQueue.poll();

            if (job != null) {
                try {
                    final PushMessageReceiver receiver = job.getReceiver();
                    final Intent jobIntent = job.getIntent();
                    // A missing extra defaults to 1; unlisted types do nothing.
                    switch (jobIntent.getIntExtra("message_type", 1)) {
                    case 1:
                        PushMessageBase message = PushMessageParser.getInstance(this).parse(jobIntent);
                        if (message != null) {
                            if (message instanceof MiPushMessage) {
                                final MiPushMessage praseMessage = (MiPushMessage)message;
                                receiver.onReceiveMessage(this, praseMessage);
                            } else if (message instanceof MiPushCommandMessage) {
                                final MiPushCommandMessage msg = (MiPushCommandMessage)message;
                                receiver.onCommandResult(this, msg);
                            }
                        }
                        break;

                    case 3:
                        // The command result is carried directly as a serializable extra
                        final MiPushCommandMessage msg = (MiPushCommandMessage)jobIntent.getSerializableExtra("key_command");
                        receiver.onCommandResult(this, msg);
                        break;
                    }
                } catch (RuntimeException e) {
                    com.xiaomi.channel.commonutils.logger.CommonLogger.log(e);
                }
            }
        }
    }
}
