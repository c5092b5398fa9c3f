package com.aviary.android.feather.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.adobe.android.common.util.StringUtils;
import com.adobe.creativesdk.aviary.internal.headless.utils.MegaPixels;
import com.adobe.creativesdk.aviary.utils.PreferenceStore;

/**
 * Application-wide settings access, backed by {@link PreferenceStore}.
 */
public class AppPreferences {

  private final PreferenceStore prefs;

  private static volatile AppPreferences instance;

  private boolean replayDone;

  public static AppPreferences getInstance(Context context) {
    if (instance == null) {
      synchronized (AppPreferences.class) {
        if (instance == null) {
          instance = new AppPreferences(context.getApplicationContext());
        }
      }
    }

    return instance;
  }

  AppPreferences(@NonNull Context context) {
    prefs = PreferenceStore.getInstance(context);
  }


  /**
   * Get last project seen in the stream for the given {@code streamId}.
   * Each stream has its own last seen project item id.
   *
   * @return String the last seem project id
   */
  public String getLastProjectSeen(@NonNull String streamId) {
    return prefs.getString("aviary.standalone.streams.lastproject.seen." + streamId, null);
  }

  /**
   * @see PreferenceStore#registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener)
   */
  public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
    prefs.registerOnSharedPreferenceChangeListener(listener);
  }

  /**
   * Set the last project seen in the stream for the given stream id.
   *
   * @see #getLastProjectSeen(String)
   */
  public void setLastProjectSeen(String value, @NonNull String streamId) {
    prefs.putString("aviary.standalone.streams.lastproject.seen." + streamId, value);
  }

  /**
   * @see #getLocalAlbumList()
   */
  public void setLocalAlbumList(Long[] value) {
    String string = StringUtils.join(value, ",");
    prefs.putString("feather_app_local_album_list", string);
  }

  public void setPendingStreams(String[] streams) {
    prefs.addPendingStreams(streams);
  }

  /** @return {@code true} to indicate we have a bucket of local albums. */
  public boolean hasLocalAlbumList() {
    return prefs.contains("feather_app_local_album_list");
  }

  public boolean setTabDiscoverEnabled(boolean value) {
    return prefs.getFlag("aviary-standalone-tab-discover-1", value);
  }

  /**
   * @see PreferenceStore#unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener)
   */
  public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
    prefs.unregisterOnSharedPreferenceChangeListener(listener);
  }

  public boolean checkLongPressTooltip(boolean value) {
    return prefs.getFlag("aviary-standalone-discover-long-press-1", value);
  }

  /**
   * Stores the device id and marks the registration as completed, or removes it when empty.
   */
  public void setDeviceId(String value) {
    if (!TextUtils.isEmpty(value)) {
      prefs.putString("aviary.standalone.streams.ans.device-id", value);
      prefs.putBoolean("aviary.standalone.streams.gcm.registration.completed", true);
    } else {
      prefs.remove("aviary.standalone.streams.ans.device-id");
      prefs.putBoolean("aviary.standalone.streams.gcm.registration.completed", false);
    }
  }

  public void removePendingStreams(String[] albumIds) {
    prefs.removePendingStreams(albumIds);
  }

  public boolean checkFavoritesTooltip(boolean value) {
    return prefs.getFlag("aviary-standalone-discover-favs", value);
  }

  public Long[] getLocalAlbumList() {
    String[] stringIds = prefs.getList("feather_app_local_album_list");
    Long[] ids = new Long[stringIds.length];

    for (int i = 0; i < stringIds.length; i++) {
      try {
        ids[i] = Long.parseLong(stringIds[i]);
      } catch (Throwable t) {
        ids[i] = 0l;
      }
    }
    return ids;
  }

  public void clearPreferences() {
    prefs.clear();
  }

  public boolean checkDiscoverTooltip(boolean value) {
    return prefs.getFlag("aviary-standalone-discover-expand", value);
  }

  public String getExifAuthor() {
    return prefs.getString("feather_app_exif_author", "");
  }

  public boolean shouldUpdateExifDatetime() {
    return prefs.getBoolean("feather_app_exif_datetime_update", false);
  }

  public boolean isFirstTimeLaunch() {
    return prefs.isFirstTime("aviary.standalone.first.time.launch");
  }

  public boolean isLongPressTooltipEnabled() {
    if (!checkLongPressTooltip(false)) {
      int value = prefs.getInt("aviary-standalone-discover-long-press-2", 0);
      prefs.putInt("aviary-standalone-discover-long-press-2", value + 1);
      Log.i(getClass().getSimpleName(), "willShowTooltipDiscoverLongPress(" + value + ")");
      return value % 3 == 0;
    }

    return false;
  }

  /**
   * @param markShown {@code true} to record that the recipe tooltip has been shown
   * @return whether the recipe tooltip had been shown before this call
   */
  public boolean isRecipeTooltipShown(boolean markShown) {
    return prefs.getFlag("aviary-standalone-recipe-tooltip", markShown);
  }

  public boolean shouldShowRecipeTooltip() {
    return !isRecipeTooltipShown(false);
  }

  public void setRecipeTooltipShown() {
    isRecipeTooltipShown(true);
  }

  /** @return {@code true} when stream images are saved as soon as they load. */
  public boolean isEagerSaveEnabled() {
    return prefs.getBoolean("aviary.standalone.streams.eager.save", false);
  }

  public int getStoredVersion() {
    int value = prefs.getOutputQuality();
    return value;
  }

  public MegaPixels getMaxMegaPixels() {
    MegaPixels value = prefs.getOutputSize();
    return value;
  }

  public boolean isVibrationEnabled() {
    return prefs.getBoolean("feather_app_vibration", true);
  }

  public String[] getPrimaryStreams() {
    return prefs.getToolList();
  }

  public String[] getSecondaryStreams() {
    return prefs.getSecondaryToolList();
  }

  public String[] getTertiaryStreams() {
    return prefs.getTertiaryToolList();
  }

  public boolean hasDismissedIntroCard() {
    return prefs.getBoolean("aviary.standalone.streams.intro.card.dismissed", false);
  }

  public boolean hasEditedPicture() {
    return !prefs.getFlag("aviary.standalone.edited.picture.first.time.1", true);
  }

  public boolean shouldReplayItem() {
    if (!replayDone) {
      if (incrementReplayCount() == 5) {
        replayDone = true;
        return true;
      }
    }

    return false;
  }

  public void resetReplayCount() {
    prefs.putInt("aviary-standalone-stream-item-replay", 0);
  }

  /**
   * @return {@code true} iff streams are ready for use within the app.
   * @see PreferenceStore#isPendingStreamsEmpty()
   */
  public boolean isStreamsReady() {
    return prefs.isPendingStreamsEmpty();
  }

  public String getDeviceId() {
    if (isGcmRegistered()) {
      String value = prefs.getString("aviary.standalone.streams.ans.device-id", null);
      return value;
    }
    return null;
  }

  public boolean isGcmRegistered() {
    return prefs.getBoolean("aviary.standalone.streams.gcm.registration.completed", false);
  }

  public int getPublishCount() {
    return prefs.getInt("aviary.standalone.streams.publish.count", 0);
  }

  public void incrementPublishCount() {
    prefs.putInt("aviary.standalone.streams.publish.count", getPublishCount() + 1);
  }

  /**
   * increment, if possible, the replay amount.
   *
   * @return int with the current amount of replay before increasing the counter
   * @see #shouldReplayItem()
   */
  private int incrementReplayCount() {
    int prev = prefs.getInt("aviary-standalone-stream-item-replay", 0);

    if (prev <= 5) {
      prefs.putInt("aviary-standalone-stream-item-replay", prev + 1);
    }

    return prev;
  }
}
