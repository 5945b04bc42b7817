/*
 * Receives Firebase Cloud Messaging pushes and only logs them: the sender, any data payload and
 * any notification body are written through Timber, and nothing is shown, stored or forwarded.
 */
package com.torreren;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import timber.log.Timber;

public class IntercomFirebaseMessagingService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage messageWrapper)
    {
        Timber.d("From: %s", messageWrapper.getFrom());

        // Check if message contains a data payload.
        if (messageWrapper.getData().size() > 0) {
            Timber.d("Message data payload: %s", messageWrapper.getData());
        }

        // Check if message contains a notification payload.
        if (messageWrapper.getNotification() != null) {
            Timber.d("Message Notification Body: %s", messageWrapper.getNotification().getBody());
        }
    }
}
