/*
 * Receives loader outcomes: a numbered result with a payload, or a failure with no details.
 */
package app.profile;

import java.io.Serializable;

public interface ProfileLoadListener {

    void onResult(final int resultCode, final Serializable data);

    void onFailure();
}
