/*
 * Stand-in for EpMedia's EpVideo (EpMedia is not served by any registry): one input video of an
 * EpEditor job.
 */
package VideoHandle;

public class EpVideo {

    String videoPath;

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }
}
