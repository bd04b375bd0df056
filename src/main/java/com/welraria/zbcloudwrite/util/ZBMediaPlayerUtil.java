/*
 * Holds one app-wide MediaPlayer in static state, together with the path, title, content, book id
 * and cover image URL of the item it was created for. createMediaPlayer releases any earlier
 * player, builds a new one and routes its prepared, info, error and completion callbacks to static
 * listener lists, each holding at most one listener. The order the code needs is: create, then
 * register listeners (create empties the lists), then setDataSource, then prepare, and start once
 * the prepared callback fires. Every wrapper returns quietly, or returns 0 or false, while no
 * player exists.
 */
package com.welraria.zbcloudwrite.util;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class ZBMediaPlayerUtil {


    /**
     * Null before the first createMediaPlayer and after resetMediaPlayer; every wrapper below
     * checks for this before touching the player.
     */
    private static MediaPlayer mediaPlayer;

    private static  String media_path;

    private static  String media_content;

    private static  String media_title;

    /**
     * Book id and image URL are not cleared by resetMediaPlayer, so they keep the previous item's
     * values until the next createMediaPlayer or setter call.
     */
    private static String media_bookId;

    private static String media_image_url;

    public static  String getMedia_path() {
        return media_path;
    }

    public static  String getMedia_title() {
        return media_title;
    }
    public static  String getMedia_content() {
        return media_content;
    }

    public static String getMedia_bookId() {
        return media_bookId;
    }

    public static String getMedia_image_url() {
        return media_image_url;
    }

    /**
     * The image URL is the only item field that can be changed without creating a new player.
     */
    public static void setMedia_image_url(String media_image_url) {
        ZBMediaPlayerUtil.media_image_url = media_image_url;
    }

    /**
     * 生成MediaPlayer对象
     */
    public static void createMediaPlayer(String path, String title, String content, String bookId, String cover_image_url) {
        // Calling reset first releases the previous player and empties every listener list, so
        // listeners registered before this call are dropped and must be added again afterwards.
        resetMediaPlayer();
        mediaPlayer = new MediaPlayer();
        media_path = path;
        media_content = content;
        media_title = title;
        media_bookId = bookId;
        media_image_url = cover_image_url;
        // Seek completion is accepted here but not passed on to any listener.
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {

            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Each listener runs inside its own try/catch, so an exception from one is printed
                // and neither stops the loop nor escapes into MediaPlayer's callback.
                for (int i = 0; i < infoListeners.size(); i++) {
                    try {
                        if (infoListeners.get(i)!=null) {
                            infoListeners.get(i).onInfo(mp, what, extra);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                for (int i = 0; i < errorListeners.size(); i++) {
                    try {
                        if (errorListeners.get(i)!=null) {
                            errorListeners.get(i).onError(mp, what, extra);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning false tells MediaPlayer the error was not handled, so it then calls
                // its completion callback, which also reaches completionListeners.
                return false;
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                for (int i = 0; i < preparedListeners.size(); i++) {
                    try {
                        if (preparedListeners.get(i)!=null) {
                            preparedListeners.get(i).onPrepared(mp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                for (int i = 0; i < completionListeners.size(); i++) {
                    try {
                        if (completionListeners.get(i)!=null) {
                            completionListeners.get(i).onCompletion(mp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }


    /**
     * Because prepare() uses prepareAsync, the onPrepared call delivered to this list is the point
     * at which the player is ready to start.
     */
    private static List<MediaPlayer.OnPreparedListener> preparedListeners = new ArrayList<>();

    /**
     * 添加Prepared监听器
     */
    public static void addPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        // Clearing first makes this a replace rather than an add: the list never holds more than
        // one listener, and passing null leaves it empty.
        preparedListeners.clear();
        if (onPreparedListener != null) {
            preparedListeners.add(onPreparedListener);
        }
    }


    private static List<MediaPlayer.OnErrorListener> errorListeners = new ArrayList<>();

    /**
     * 添加错误监听器
     */
    public static void addErrorListener(MediaPlayer.OnErrorListener errorListener) {
        // Same replace rule as the prepared listener: at most one error listener, and null removes
        // it.
        errorListeners.clear();
        if (errorListener != null) {
            errorListeners.add(errorListener);
        }
    }

    private static List<MediaPlayer.OnInfoListener> infoListeners = new ArrayList<>();

    /**
     * 添加信息监听器
     */
    public static void addInfoListener(MediaPlayer.OnInfoListener infoListener) {
        infoListeners.clear();
        if (infoListener != null) {
            infoListeners.add(infoListener);
        }
    }


    private static List<MediaPlayer.OnCompletionListener> completionListeners = new ArrayList<>();

    /**
     * 完成监听器
     */
    public static void addCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        completionListeners.clear();
        if (completionListener != null) {
            completionListeners.add(completionListener);
        }
    }

    /**
     * 获取当前视频资源的时间长度
     */
    public static int getDuration() {
        // A missing player yields 0, the same value a zero-length item would give.
        if (mediaPlayer==null){
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    /**
     * 视频是否播放中
     */
    public static boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        }
        return mediaPlayer.isPlaying();
    }

    /**
     * 获取视频宽度
     */
    public static int getVideoWidth() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getVideoWidth();
    }
    /**
     * 获取视频高度
     */
    public static int getVideoHeight() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getVideoHeight();
    }


    /**
     * 设置视频资源
     */
    public static void setDataSource(String path) {
        if (mediaPlayer == null) {
            return;
        }
        // A failure such as a bad path is printed and swallowed here; it surfaces later, when
        // prepare() finds the player still idle and reports MEDIA_ERROR_UNKNOWN to the error
        // listeners.
        try {
            mediaPlayer.setDataSource(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * mediaPlayer的进度
     */
    public static int getCurrentPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        // getCurrentPosition can throw when the player is in an invalid state; the exception is
        // printed and 0 is returned instead.
        try {
            return mediaPlayer.getCurrentPosition();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 设置显示器
     */
    public static void setDisplay(SurfaceHolder surfaceHolder) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.setDisplay(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * seekTo视频资源
     */
    public static void seekTo(int position) {
        if (mediaPlayer == null) {
            return;
        }
        // Unlike setDataSource and prepare, seekTo, stop, start and pause have no try/catch, so an
        // IllegalStateException from a wrong player state reaches the caller.
        mediaPlayer.seekTo(position);
    }


    /**
     * stop
     */
    public static void stop() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.stop();

    }

    /**
     * start
     */
    public static void start() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        Log.e("xxxx","start");
    }

    /**
     * pause
     */
    public static void pause() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.pause();

    }


    /**
     * prepare
     */
    public static void prepare() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            // prepareAsync returns at once; success arrives later through onPrepared and failure
            // through onError.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A synchronous failure, for example calling prepare before a data source is set, goes
            // to the error listeners as MEDIA_ERROR_UNKNOWN with extra 0, so they see it the same
            // way as an asynchronous error.
            for (int i = 0; i < errorListeners.size(); i++) {
                try {
                    if (errorListeners.get(i) != null) {
                        errorListeners.get(i).onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * 释放MediaPlayer对象
     */
    public static void resetMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // Callbacks are detached before reset and release, so the discarded player can no
            // longer call into the listener lists.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.reset();
            mediaPlayer.release();
            // Nulling the field turns every wrapper into a no-op until the next createMediaPlayer.
            mediaPlayer = null;
        }
        media_path = null;
        media_content = null;
        media_title = null;
        // The listener lists are emptied here too, which is why createMediaPlayer drops listeners
        // registered before it.
        preparedListeners.clear();
        infoListeners.clear();
        errorListeners.clear();
        completionListeners.clear();

    }
}
