/*
 * Records a voice session together with a timed log of drawing actions. StartAudio resets all
 * static state and starts a MediaRecorder that writes AMR-NB audio into a fresh task directory.
 * While startTime is set, each Add, Change, Update and Delete method appends an AudioAction
 * holding a type code, a payload string and T, the milliseconds since the previous action.
 * StopAudio stops the recorder, writes the log as JSON to data.txt, zips the task directory into
 * audio.zip under the save path, and deletes the directory. All state is static, so there is one
 * session per process, and audioSavePath must be set before StartAudio.
 */
package com.welraria.audio2;

import android.media.MediaRecorder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.welraria.common.ZBCompressFileUtil;
import com.welraria.common.ZBDirectoryUtil;
import com.welraria.common.ZBFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class AudioTask {
    /**
     * Root directory. Each task directory is created under it, and every StopAudio writes its
     * archive there under the same name, audio.zip.
     */
    private static String audioSavePath;
    private static MediaRecorder mediaRecorder = null;
    private static File audioFile = null;
    private static String audioTaskId;
    /**
     * StartAudio replaces this with a new list, and StopAudio hands it to AudioSaveData as the
     * action log.
     */
    private static ArrayList<AudioAction> audioActionList = new ArrayList<>();
    private static ArrayList<String> backgroundList = new ArrayList<>();
    /**
     * Keyed by page id. It lets AddPage ignore a page it already has and ChangePage ignore a page
     * it does not know.
     */
    private static HashMap<String, AudioPage> audioPageDic = new HashMap<>();
    /**
     * Sticker ids known to the session. AddSticker skips an id already here; UpdateSticker and
     * DeleteSticker only act on ids that are here.
     */
    private static HashMap<String, AudioSticker> audioStickerDic = new HashMap<>();
    /**
     * Null means no session is running, and every recording method returns early in that case.
     */
    private static Long startTime;
    private static Long endTime;
    /**
     * Wall-clock time of the last action. GetActionT starts it from startTime when the log is
     * empty.
     */
    private static long lastActionTimeStamp = -1;
    private static int pageHeight;
    private static int pageWidth;
    /**
     * Defaults only. StartAudio overwrites both, and StopAudio saves them as the session's
     * starting pen.
     */
    private static String audioPenColor = "#000000";
    private static int audioPenSize = 1;

    public static void setAudioSavePath(String path) {
        audioSavePath = path;
        if (!ZBDirectoryUtil.isExist(audioSavePath)) {
            ZBDirectoryUtil.makeDirectory(audioSavePath);
        }
    }

    public static MediaRecorder getMediaRecorder() {
        return mediaRecorder;
    }

    /**
     * The page last switched to. ChangePage uses it to drop a switch to the page that is already
     * current.
     */
    private static String currentPage = null;

    /**
     * Creates the task directory the first time it is needed. It depends on audioSavePath and
     * audioTaskId, which StartAudio sets.
     */
    public static String getAudioTaskPath() {
        if (!ZBDirectoryUtil.isExist(ZBFileUtil.combine(audioSavePath, audioTaskId))) {
            ZBDirectoryUtil.makeDirectory(ZBFileUtil.combine(audioSavePath, audioTaskId));
        }
        return ZBFileUtil.combine(audioSavePath, audioTaskId);
    }

    /**
     * True from a successful StartAudio until StopAudio. A failed start also clears startTime, so
     * this reports false then.
     */
    public static boolean getIsWorking() {
        if (startTime == null) {
            return false;
        }
        return true;
    }

    /**
     * Returns the gap since the previous action and moves the stamp forward. Example: a start at
     * 1000 and a first action at 1500 give 500 (the log is empty, so the base is startTime); a
     * next action at 1800 gives 300. The sum of all T values is therefore the time from start to
     * the latest action. Callers must call this before adding their action, or the empty-log check
     * fails. startTime must not be null, or the unboxing throws.
     */
    private static long GetActionT() {
        if (audioActionList.isEmpty()) {
            lastActionTimeStamp = startTime;
        }
        long v = lastActionTimeStamp;
        lastActionTimeStamp = System.currentTimeMillis();
        return lastActionTimeStamp - v;
    }


    /**
     * @param pageWidth      初始化页面大小(宽度)
     * @param pageHeight     初始化页面大小(高度)
     */
    public static void StartAudio(String penColor, int penSize, int pageWidth, int pageHeight) {
        // Finishes and saves any running session first, so calling StartAudio twice still archives
        // the earlier recording.
        StopAudio();
        if (!ZBDirectoryUtil.isExist(audioSavePath)) {
            ZBDirectoryUtil.makeDirectory(audioSavePath);
        }
        startTime = System.currentTimeMillis();
        endTime = null;
        lastActionTimeStamp = -1;
        audioPenColor = penColor;
        audioPenSize = penSize;
        // A UUID without hyphens, used as the task directory name.
        audioTaskId = UUID.randomUUID().toString().replaceAll("-","");
        // New collections leave the previous session's list, already passed to AudioSaveData,
        // untouched.
        audioActionList = new ArrayList<>();
        audioPageDic = new HashMap<>();
        audioStickerDic = new HashMap<>();
        backgroundList.clear();
        currentPage = null;
        AudioTask.pageWidth = pageWidth;
        AudioTask.pageHeight = pageHeight;
        mediaRecorder = new MediaRecorder();

        // On a failure the recorder is released and startTime cleared, so getIsWorking reports
        // false and the caller shows no recording.
        try {
            //设置麦克风
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置采样频率和编码比特率
            mediaRecorder.setAudioSamplingRate(8000);
            mediaRecorder.setAudioEncodingBitRate(8000);
            //设置声道，单声道
            mediaRecorder.setAudioChannels(1);
            //音频格式
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            //音频编码
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            // getAudioTaskPath creates the task directory if needed, and any existing audio.amr is
            // replaced by an empty file.
            audioFile = new File(getAudioTaskPath(), "audio.amr");
            if (audioFile.exists()) {
                audioFile.delete();
            }
            audioFile.createNewFile();
            mediaRecorder.setOutputFile(audioFile.getPath());

            // MediaRecorder needs this order: source, then format, then encoder and output file,
            // then prepare, then start. Calls out of order throw, and the catch below handles
            // that.
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            startTime = null;
        }
    }

    /**
     * Returns the path of the archive, or null when no session is running.
     */
    public static String StopAudio() {
        if (startTime == null) {
            return null;
        }
        endTime = System.currentTimeMillis();
        try {
            // stop can throw, for example when too little audio has been captured. The recorder is
            // released in either case, and the log is still saved.
            mediaRecorder.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mediaRecorder.release();
            mediaRecorder = null;
        }

        final AudioSaveData audioSaveData = new AudioSaveData();
        audioSaveData.setId(audioTaskId);
        // Length of the session in milliseconds.
        audioSaveData.setDuration(endTime - startTime);
        audioSaveData.setPenColor(audioPenColor);
        audioSaveData.setPenSize(audioPenSize);
        audioSaveData.setActionList(audioActionList);
        audioSaveData.setInitWidth(pageWidth);
        audioSaveData.setInitHeight(pageHeight);
        // data.txt sits in the task directory, so the archive bundles it with audio.amr and the
        // copied pictures.
        ZBFileUtil.writeAllText(ZBFileUtil.combine(getAudioTaskPath(), "data.txt"), JSON.toJSONString(audioSaveData));
        ZBCompressFileUtil.compressDirectory(getAudioTaskPath(), ZBFileUtil.combine(audioSavePath, "audio.zip"));
        // Clearing startTime makes every later recording call a no-op until the next StartAudio.
        startTime = null;
        endTime = null;
        // After the directory is removed, only audio.zip is left.
        ZBDirectoryUtil.deleteDirectory(getAudioTaskPath());
        return ZBFileUtil.combine(audioSavePath, "audio.zip");
    }

    public static boolean IsAudioPageExist(String pageId) {
        if (startTime == null) {
            return false;
        }
        if (audioPageDic.containsKey(pageId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 初始化页面
     *
     * @param pageId           页面唯一标识
     * @param width            页面宽度
     * @param height           页面高度
     * @param backgroundImgSrc 页面背景图
     * @param stickerList      页面的贴图信息(初始化时)
     * @param strokeList       页面的笔迹(初始化时)
     */
    public static void AddPage(String pageId, int width, int height, String backgroundImgSrc, List<AudioSticker> stickerList, List<AudioStroke> strokeList) {
        // Ignored when no session is running or the page id is already known.
        if (startTime == null) {
            return;
        }
        if (audioPageDic.containsKey(pageId)) {
            return;
        }
        AudioPage audioPage = new AudioPage();
        audioPage.setId(pageId);
        audioPage.setW(width);
        audioPage.setH(height);
        audioPage.setInitStickerList(stickerList);
        audioPage.setInitStrokeList(strokeList);
        // The page must be registered before ChangePage runs, because ChangePage ignores unknown
        // ids. The AddPage action is logged first, so it comes before the ChangePage action.
        audioPageDic.put(pageId, audioPage);

        AudioAction audioAction = new AudioAction();
        audioAction.setA(AudioActionEnum.AddPage.getValue());
        audioAction.setT(GetActionT());
        audioActionList.add(audioAction);
        ChangePage(pageId);

        if (ZBFileUtil.isExist(backgroundImgSrc)) {
            audioPage.setPicName(pageId + ZBFileUtil.getExtension(backgroundImgSrc));
            ZBFileUtil.copyFile(backgroundImgSrc, ZBFileUtil.combine(getAudioTaskPath(), audioPage.getPicName()));
        }
        // stickerList must not be null, since it is iterated directly. Stickers whose picture file
        // is missing are not registered, so UpdateSticker and DeleteSticker ignore them later. A
        // repeated id replaces the earlier entry.
        for (AudioSticker audioSticker : stickerList) {
            if (ZBFileUtil.isExist(audioSticker.getPN())) {
                String audioStickerPictureName = UUID.randomUUID().toString()+ZBFileUtil.getExtension(audioSticker.getPN());
                ZBFileUtil.copyFile(audioSticker.getPN(), ZBFileUtil.combine(getAudioTaskPath(), audioStickerPictureName));
                // Changes the caller's sticker object, so the page's sticker list now holds names
                // of copies, not source paths.
                audioSticker.setPN(audioStickerPictureName);
                if (audioStickerDic.containsKey(audioSticker.getId())) {
                    audioStickerDic.remove(audioSticker.getId());
                }
                audioStickerDic.put(audioSticker.getId(), audioSticker);
            }
        }
        // The payload is set last, after the picture names are rewritten. The action is already in
        // the log, so the JSON it holds carries the copied names.
        audioAction.setAP(JSON.toJSONString(audioPage));
    }

    /**
     * 切换页面
     *
     * @param currentPage 当前页面唯一标识
     */
    public static void ChangePage(String currentPage) {
        // The parameter shadows the field, which is why the field is read as
        // AudioTask.currentPage. Switching is ignored for an unknown page or for the page that is
        // already current, while a null or empty current page lets any known page be recorded.
        if (startTime == null) {
            return;
        }
        if (!audioPageDic.containsKey(currentPage)) {
            return;
        }
        if (!TextUtils.isEmpty(AudioTask.currentPage)) {
            if (AudioTask.currentPage.equals(currentPage)) {
                return;
            }
        }
        AudioTask.currentPage = currentPage;
        AudioAction audioAction = new AudioAction();
        audioAction.setA(AudioActionEnum.ChangePage.getValue());
        audioAction.setAP(currentPage);
        audioAction.setT(GetActionT());
        audioActionList.add(audioAction);
    }

    /**
     * 添加图形(图片)
     *
     * @param stickerId   图形唯一标识
     * @param imgSrc      图片路径
     * @param x           添加X坐标
     * @param y           添加Y坐标
     * @param width       添加宽度
     * @param height      添加高度
     * @param rotateAngle 添加旋转角度
     */
    public static void AddSticker(String stickerId, String imgSrc, int x, int y, int width, int height, int rotateAngle) {
        // Skipped when no session is running, when the id is already known, or when the image file
        // does not exist.
        if (startTime == null) {
            return;
        }
        if (audioStickerDic.containsKey(stickerId)) {
            return;
        }
        if (!ZBFileUtil.isExist(imgSrc)) {
            return;
        }
        AudioSticker audioSticker = new AudioSticker();
        audioSticker.setId(stickerId);
        audioSticker.setX(x);
        audioSticker.setY(y);
        audioSticker.setW(width);
        audioSticker.setH(height);
        audioSticker.setR(rotateAngle);
        audioStickerDic.put(stickerId, audioSticker);

        AudioAction audioAction = new AudioAction();
        audioAction.setA(AudioActionEnum.AddSticker.getValue());
        audioAction.setT(GetActionT());
        audioActionList.add(audioAction);

        if (ZBFileUtil.isExist(imgSrc)) {
            String audioStickerPictureName = UUID.randomUUID().toString()+ZBFileUtil.getExtension(imgSrc);
            ZBFileUtil.copyFile(imgSrc, ZBFileUtil.combine(getAudioTaskPath(), audioStickerPictureName));
            audioSticker.setPN(audioStickerPictureName);
        }
        // Serialized after PN is set, so the payload names the copied picture.
        audioAction.setAP(JSON.toJSONString(audioSticker));
    }

    /**
     * 更新图形(图片)
     *
     * @param stickerId   图形唯一标识
     * @param x           添加X坐标
     * @param y           添加Y坐标
     * @param width       添加宽度
     * @param height      添加高度
     * @param rotateAngle 添加旋转角度
     */
    public static void UpdateSticker(String stickerId, int x, int y, int width, int height, int rotateAngle) {
        // The payload is a new sticker with only geometry, so PN is null and fastjson omits it.
        // The stored entry in audioStickerDic is not updated.
        if (startTime == null) {
            return;
        }
        if (!audioStickerDic.containsKey(stickerId)) {
            return;
        }
        AudioSticker audioSticker = new AudioSticker();
        audioSticker.setId(stickerId);
        audioSticker.setX(x);
        audioSticker.setY(y);
        audioSticker.setW(width);
        audioSticker.setH(height);
        audioSticker.setR(rotateAngle);
        AudioAction audioAction = new AudioAction();
        audioAction.setA(AudioActionEnum.UpdateSticker.getValue());
        audioAction.setAP(JSON.toJSONString(audioSticker));
        audioAction.setT(GetActionT());
        audioActionList.add(audioAction);
    }

    /**
     * 删除图片
     *
     * @param stickerId 图形唯一标识
     */
    public static void DeleteSticker(String stickerId) {
        // The payload is just the sticker id.
        if (startTime == null) {
            return;
        }
        if (!audioStickerDic.containsKey(stickerId)) {
            return;
        }
        AudioAction audioAction = new AudioAction();
        audioAction.setA(AudioActionEnum.DeleteSticker.getValue());
        audioAction.setAP(stickerId);
        audioAction.setT(GetActionT());
        audioActionList.add(audioAction);
    }

    /**
     * The color is logged exactly as given. It does not change audioPenColor, which keeps the
     * session's starting color.
     */
    public static void ChangePenColor(String hexColor) {
        if (startTime == null) {
            return;
        }
        AudioAction audioAction = new AudioAction();
        audioAction.setA(AudioActionEnum.ChangePenColor.getValue());
        audioAction.setAP(hexColor);
        audioAction.setT(GetActionT());
        audioActionList.add(audioAction);
    }

    public static void ChangePenSize(int size) {
        if (startTime == null) {
            return;
        }
        AudioAction audioAction = new AudioAction();
        audioAction.setA(AudioActionEnum.ChangePenSize.getValue());
        // The size is logged as decimal text, so 3 becomes "3".
        audioAction.setAP(size + "");
        audioAction.setT(GetActionT());
        audioActionList.add(audioAction);
    }

    /**
     * 添加笔迹
     *
     * @param x 添加笔迹X坐标
     * @param y 添加笔迹Y坐标
     */
    public static void AddStroke(int x, int y) {
        // Same payload shape as AddStrokePoint, a serialized AudioStrokePoint of x and y; only the
        // action code differs.
        if (startTime == null) {
            return;
        }
        AudioStrokePoint point = new AudioStrokePoint(x, y);

        AudioAction audioAction = new AudioAction();
        audioAction.setA(AudioActionEnum.AddStroke.getValue());
        audioAction.setAP(JSON.toJSONString(point));
        audioAction.setT(GetActionT());
        audioActionList.add(audioAction);
    }

    /**
     * 添加直线
     *
     * @param x 添加笔迹X坐标
     * @param y 添加笔迹Y坐标
     */
    public static void AddStrokePoint(int x, int y) {
        if (startTime == null) {
            return;
        }
        AudioStrokePoint point = new AudioStrokePoint(x, y);

        AudioAction audioAction = new AudioAction();
        audioAction.setA(AudioActionEnum.AddStrokePoint.getValue());
        audioAction.setAP(JSON.toJSONString(point));
        audioAction.setT(GetActionT());
        audioActionList.add(audioAction);
    }

    /**
     * 删除笔迹
     *
     * @param x 删除区域X坐标
     * @param y 删除区域Y坐标
     * @param w 删除区域宽度
     * @param h 删除区域高度
     */
    public static void DeleteStroke(int x, int y, int w, int h) {
        // The payload is the rectangle x, y, w, h, serialized as an AudioStrokeDelete.
        if (startTime == null) {
            return;
        }
        AudioStrokeDelete audioStrokeDelete = new AudioStrokeDelete();
        audioStrokeDelete.setX(x);
        audioStrokeDelete.setY(y);
        audioStrokeDelete.setW(w);
        audioStrokeDelete.setH(h);

        AudioAction audioAction = new AudioAction();
        audioAction.setA(AudioActionEnum.DeleteStroke.getValue());
        audioAction.setAP(JSON.toJSONString(audioStrokeDelete));
        audioAction.setT(GetActionT());
        audioActionList.add(audioAction);
    }
}
