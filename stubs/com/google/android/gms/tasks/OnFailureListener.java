// Stand-in for the Play services task API.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception error);
}
