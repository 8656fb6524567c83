/*
 * A singleton without state of its own that wraps one transcoder call. compress writes dst from
 * src and waits on the returned future. It judges success by the size of the output file and
 * deletes that file when anything throws.
 */
package com.melrerex.videocompress;

import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;

import java.io.File;

/**
 * Compresses a video into a smaller MP4 with the transcoder's default strategies. compress blocks,
 * so it is called off the main thread.
 */
public class VideoCompressor {

    private static final VideoCompressor INSTANCE = new VideoCompressor();

    public static VideoCompressor getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true when dst holds the compressed video; on failure dst is removed.
     */
    public boolean compress(String src, String dst) {
        File out = new File(dst);
        try {
            // The listener's methods do nothing because the outcome comes from the future: get()
            // waits until the run ends and throws when it fails or is cancelled.
            Transcoder.into(dst)
                    .addDataSource(src)
                    .setListener(new TranscoderListener() {
                        @Override
                        public void onTranscodeProgress(double progress) {
                        }

                        @Override
                        public void onTranscodeCompleted(int successCode) {
                        }

                        @Override
                        public void onTranscodeCanceled() {
                        }

                        @Override
                        public void onTranscodeFailed(Throwable exception) {
                        }
                    })
                    .transcode()
                    .get();
            // A run that finishes but leaves an empty or missing file still counts as a failure,
            // since length() is 0 for a missing file.
            return out.length() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes any partial output, so a failed call leaves nothing at dst.
            out.delete();
            return false;
        }
    }
}
