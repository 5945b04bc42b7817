package com.torreren;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class IntercomFirebaseMessagingService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage messageWrapper)
    {
        b.a.a_2.a("From: %s", messageWrapper.a());

        // Check if message contains a data payload.
        if (messageWrapper.b().size() > 0) {
            b.a.a_2.a("Message data payload: %s", messageWrapper.b());
        }

        // Check if message contains a notification payload.
        if (messageWrapper.c() != null) {
            b.a.a_2.a("Message Notification Body: %s", messageWrapper.c().a());
        }
    }
}
