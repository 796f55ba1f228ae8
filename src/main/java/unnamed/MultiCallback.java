/*
 * Gathers several unrelated callbacks in one class and picks behaviour by classId: preference
 * summaries, Credential Manager sign-in results and errors forwarded to native code, a failure
 * handler, and fixed cookie attribute names. A static helper deletes text around a collapsed
 * cursor and widens the deletion to cover whole DeletableSpans. The JSON constructor fixes classId
 * at 20 and reads pricing fields without storing them.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.inputmethod.InputConnection;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.belrebex.nativeframework.FeralGoogleCredentialManagerInterface;
import com.belrebex.saintsrow3_android.R;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.Objects;

import org.json.JSONObject;

public final class MultiCallback implements Preference.SummaryProvider, CredentialManagerCallback {
    /**
     * The switches below test ids 2, 6, 22, 26 and 28. Any other id takes the default branch of
     * each method.
     */
    public final int classId;

    /**
     * The opt getters return defaults for missing keys instead of throwing, and their results are
     * discarded. Any non-null JSONObject is therefore accepted.
     */
    public MultiCallback(JSONObject json) {
        this.classId = 20;
        json.optString("billingPeriod");
        json.optString("priceCurrencyCode");
        json.optString("formattedPrice");
        json.optLong("priceAmountMicros");
        json.optInt("recurrenceMode");
        json.optInt("billingCycleCount");
    }

    // Deletes around a collapsed selection and widens the deletion to whole DeletableSpans it touches.
    public static boolean deleteSpansInSelection(
            InputConnection connection, Editable editable, int before, int after, boolean grapheme) {
        // Returns false for null text, negative counts, a missing selection or a non-collapsed
        // selection. Otherwise it returns true only when a DeletableSpan lies in the range and the
        // widened range was deleted. Text with no such span is not changed.
        if (editable != null && before >= 0 && after >= 0) {
            int selStart = Selection.getSelectionStart(editable);
            int selEnd = Selection.getSelectionEnd(editable);
            if (selStart == -1 || selEnd == -1 || selStart != selEnd) {
                return false;
            }
            int rangeStart;
            int rangeEnd;
            // In grapheme mode, before and after count code points, so a surrogate pair counts
            // once. The else branch counts chars.
            if (grapheme) {
                int remaining = Math.max(before, 0);
                int length = editable.length();
                rangeStart = -1;
                // Walks back from the cursor. A low surrogate counts only when a high surrogate
                // precedes it. For example, with a, b and then a surrogate pair, cursor 4 and
                // before 1: index 3 is low and index 2 is high, so remaining reaches 0 and
                // rangeStart is 2.
                if (selStart >= 0 && length >= selStart && remaining >= 0) {
                    int pos = selStart;
                    boolean afterHigh = false;
                    do {
                        if (remaining == 0) {
                            rangeStart = pos;
                            break;
                        }
                        pos--;
                        // Running past the start gives rangeStart 0, unless the walk stopped in
                        // the middle of a pair, which leaves it at -1.
                        if (pos < 0) {
                            if (afterHigh) {
                                break;
                            }
                            rangeStart = 0;
                            break;
                        }
                        char c = editable.charAt(pos);
                        if (afterHigh) {
                            if (!Character.isHighSurrogate(c)) {
                                break;
                            }
                            remaining--;
                            afterHigh = false;
                        } else if (!Character.isSurrogate(c)) {
                            remaining--;
                        } else if (Character.isHighSurrogate(c)) {
                            break;
                        } else {
                            afterHigh = true;
                        }
                    } while (true);
                }
                int remaining2 = Math.max(after, 0);
                int length2 = editable.length();
                rangeEnd = -1;
                // Mirrors the backward walk: a high surrogate must be followed by a low one. A
                // stray low surrogate, or reaching the end in the middle of a pair, leaves
                // rangeEnd at -1.
                if (selEnd >= 0 && length2 >= selEnd && remaining2 >= 0) {
                    int pos = selEnd;
                    boolean afterLow = false;
                    while (true) {
                        if (remaining2 == 0) {
                            rangeEnd = pos;
                            break;
                        }
                        if (pos >= length2) {
                            if (!afterLow) {
                                rangeEnd = length2;
                            }
                            break;
                        }
                        char c = editable.charAt(pos);
                        if (!afterLow) {
                            if (!Character.isSurrogate(c)) {
                                remaining2--;
                                pos++;
                            } else if (Character.isLowSurrogate(c)) {
                                break;
                            } else {
                                pos++;
                                afterLow = true;
                            }
                        } else if (!Character.isLowSurrogate(c)) {
                            break;
                        } else {
                            remaining2--;
                            pos++;
                            afterLow = false;
                        }
                    }
                }
                // A malformed pair in either direction returns false without deleting anything.
                if (rangeStart != -1) {
                    if (rangeEnd == -1) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                // Char mode clamps to the text. For example, cursor 3 with before 5 gives
                // rangeStart 0.
                rangeStart = Math.max(selStart - before, 0);
                rangeEnd = Math.min(selEnd + after, editable.length());
            }
            // Each span found in the range pulls the bounds out to its own ends, so touching part
            // of a span removes all of it. For example, range 4..5 with a span at 2..7 becomes
            // 2..7.
            DeletableSpan[] spans = editable.getSpans(rangeStart, rangeEnd, DeletableSpan.class);

            if (spans != null && spans.length > 0) {
                for (DeletableSpan span : spans) {
                    int spanStart = editable.getSpanStart(span);
                    int spanEnd = editable.getSpanEnd(span);
                    rangeStart = Math.min(spanStart, rangeStart);
                    rangeEnd = Math.max(spanEnd, rangeEnd);
                }

                // Clamps again so the widened range stays inside the text.
                rangeStart = Math.max(rangeStart, 0);
                rangeEnd = Math.min(rangeEnd, editable.length());

                // Wrapping the delete in a batch edit lets the connection see it as one change.
                connection.beginBatchEdit();
                editable.delete(rangeStart, rangeEnd);
                connection.endBatchEdit();
                return true;
            }
        }
        return false;
    }

    private final void ignore(int code, Object value) {
    }

    /**
     * Shows the stored value, or the not_set string when that value is null or empty. Id 2 casts
     * to EditTextPreference and uses its text. Every other id casts to ListPreference and uses its
     * selected entry, so a preference of the wrong type throws ClassCastException.
     */
    @Override
    public final CharSequence provideSummary(Preference preference) {
        switch (this.classId) {
            case 2:
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                return TextUtils.isEmpty(editTextPreference.getText())
                        ? editTextPreference.getContext().getString(R.string.not_set)
                        : editTextPreference.getText();
            default:
                ListPreference listPreference = (ListPreference) preference;
                return TextUtils.isEmpty(listPreference.getEntry())
                        ? listPreference.getContext().getString(R.string.not_set)
                        : listPreference.getEntry();
        }
    }

    public static MultiCallback cachedSingleton;
    public static MultiCallback cachedAlternate;

    /**
     * classId 6 reports to native sign-in, with cancelled true only for a user cancellation and no
     * token in every case. Other ids require a ClearCredentialException.
     */
    @Override
    public final void onError(Object result) {
        switch (this.classId) {
            case 6:
                // NoCredentialException and any other non-cancellation error both send false. They
                // differ only in the toString call, whose result is discarded.
                GetCredentialException e = (GetCredentialException) result;
                boolean isCancelled = false;
                if (e instanceof GetCredentialCancellationException) {
                    isCancelled = true;
                } else if (!(e instanceof NoCredentialException)) {
                    Objects.toString(e);
                }
                FeralGoogleCredentialManagerInterface.nativeSignInWithGoogleCallback(isCancelled, null);
                return;
            default:
                Objects.toString((ClearCredentialException) result);
                return;
        }
    }

    /**
     * classId 22 ignores every failure. Other ids cast error to Throwable for codes 6, 7 and 8, so
     * error must be a Throwable or null for those codes.
     */
    public final void onFailure(int code, Object error) {
        switch (this.classId) {
            case 22:
                return;
            default:
                // Apart from this cast, no id and no code causes any effect.
                if (code == 6 || code == 7 || code == 8) {
                    Throwable throwable = (Throwable) error;
                    return;
                }
                return;
        }
    }

    /**
     * Maps id 26 to "domain" and id 28 to "commenturl". Every other id maps to "discard".
     */
    public final String cookieKey() {
        switch (this.classId) {
            case 26:
                return "domain";
            case 28:
                return "commenturl";
            default:
                return "discard";
        }
    }

    /**
     * classId 6 passes a token only for a CustomCredential of the Google ID token type. Any other
     * credential still reports false with a null token. Other ids require a Void result.
     */
    @Override
    public final void onResult(Object result) {
        switch (this.classId) {
            case 6:
                Credential credential = ((GetCredentialResponse) result).getCredential();
                credential.getType();
                String token = null;
                if (credential instanceof CustomCredential &&
                        "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(credential.getType())) {
                    // Only the ID token string is forwarded, and the cancelled flag is false on
                    // every path through this method.
                    GoogleIdTokenCredential idTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
                    idTokenCredential.getId();
                    idTokenCredential.getIdToken();
                    token = idTokenCredential.getIdToken();
                }

                FeralGoogleCredentialManagerInterface.nativeSignInWithGoogleCallback(false, token);
                return;
            default:
                Void ignored = (Void) result;
                return;
        }
    }

    public MultiCallback(int classId) {
        this.classId = classId;
    }
}
