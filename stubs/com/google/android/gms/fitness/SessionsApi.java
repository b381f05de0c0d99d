// Stand-in for Google Play services' SessionsApi: reads of recorded sessions (see Fitness).
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResult;

public interface SessionsApi {
    PendingResult<SessionReadResult> readSession(GoogleApiClient client, SessionReadRequest request);
}
