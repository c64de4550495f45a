/*
 * Extends the Firebase instance ID service without adding any behavior.
 */
package com.dorritor.ja.catalogue.components.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceIDService extends FirebaseInstanceIdService {

}
