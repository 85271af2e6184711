/*
 * Stand-in for EpMedia's OnEditorListener (EpMedia is not served by any registry): the callbacks
 * of an EpEditor job, called on the job's own thread.
 */
package VideoHandle;

public interface OnEditorListener {

    void onSuccess();

    void onFailure();

    /**
     * progress runs from 0 to 1.
     */
    void onProgress(float progress);
}
