package com.welraria.zbcloudwrite.business;

/**
 * Server calls. Each constant X is sent by BusinessUtil as POST {server}/api/X.
 */
public enum BusinessType {
    // user and session
    getUserInfo,
    sendMobileCode,
    loginOrRegister,
    loginByPwd,
    loginByWX,
    wxRegister,
    removeWeiXin,
    resetPassWord,
    modifyNickName,
    modifySign,
    modifyHeaderImage,
    bindWX,
    getVersion,
    getVersionList,
    // data sync
    syncData,
    uploadIllustration,
    uploadData,
    // pens
    getPenInfo,
    bindPen,
    removePen,
    renamePen,
    addPenUse,
    penAuthApply,
    // audio and shares
    addAudioNew,
    audioList,
    strokeShare,
    audioShare,
    audioShareNew,
    deleteAudio,
    renameAudio,
    renameShare,
    getShareList,
    deleteShare,
    cancelShare,
    recoverShare,
    // handwriting recognition
    distinguish,
    // book catalogue (BookManager)
    getNetBook,
    getDetailImages
}
