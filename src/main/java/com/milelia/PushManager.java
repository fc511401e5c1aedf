/*
 * Tracks posted push notifications through a process-wide singleton: pending pushes count against
 * a cloud-configured cap, auto-dismiss entries are stored as JSON in preferences, and a per-day
 * push counter lives in preferences. start() drains the queue on the main thread and posts the
 * first item whose canShow passes. addPush then records it as pending, bumps the daily count and
 * registers it for auto-dismiss. dismissExpired cancels entries whose interval has passed and
 * rewrites the stored JSON, while dismissPush cancels one notification and drops it from the
 * pending map. The class also holds the built-in toast policy that allows one tip per day.
 */
package com.milelia;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.cm.clnlib.LibConstants;
import com.cm.clnlib.push.PushConstants;
import com.cm.clnlib.push.model.PushWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushManager {
   /**
    * Created lazily by getInstance under the class lock.
    */
   private static PushManager instance;
   private final String logTag = "PushManager";
   private TipPolicy tipPolicy;
   private Map<String, PushActionBase> tipHandlers;
   private Map<String, PushActionBase> pushHandlers;
   private Map<String, PushActionBase> resetHandlers;
   private Map<String, PushActionBase> countHandlers;
   /**
    * In-memory only; dismissPush lowers it only for ids still in pendingPushes.
    */
   int pushCount;
   List<PushItem> queuedPushes;
   /**
    * Keyed by push id. Whether loaded by Gson or created in initialize, it is a ConcurrentHashMap,
    * which lets dismissExpired remove entries while iterating its values.
    */
   Map<Integer, PushWrapper> activePushes;
   /**
    * Its size is compared against the configured maximum active count before queued items are
    * posted.
    */
   Map<Integer, PushSettings> pendingPushes;
   /**
    * Maps a caller-chosen key to a notification id; putNotificationId fills it and
    * cancelNotificationByKey reads it.
    */
   Map<String, Integer> notificationIds;
   /**
    * Bound to the main looper so queue draining runs on the main thread.
    */
   Handler mainHandler;
   private Context context;
   /**
    * Preferences key under which activePushes is kept as JSON.
    */
   final String autoDismissKey = "AUTODISMISSPUSHKEY";
   PushManager.DismissListener dismissListener;

   public PushManager(Context context) {
      this.tipHandlers = new HashMap();
      this.pushHandlers = new HashMap();
      this.resetHandlers = new HashMap();
      this.countHandlers = new HashMap();
      this.pushCount = 0;
      this.queuedPushes = null;
      this.activePushes = null;
      this.mainHandler = new Handler(Looper.getMainLooper());
      this.context = context;
      // Must run after context is assigned, because loadActivePushes reads preferences through it.
      this.initialize();
   }

   /**
    * Goes through the singleton so the pending entry and the shown notification are cleared
    * together.
    */
   public static void cancelPersistNotification(Context context) {
      // The resident notification's id is also its pending-push key.
      getInstance(context).removePendingPush(ResidentNotification.NOTIFICATION_ID);
      ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ResidentNotification.NOTIFICATION_ID);
   }

   /**
    * Serialises the whole map with Gson; called after every change to activePushes.
    */
   private void saveActivePushes() {
      // An empty map is written too, so entries removed since the last save do not come back.
      if(this.activePushes != null) {
         String json = (new Gson()).toJson(this.activePushes);
         PrefHelper.putString(this.context, this.autoDismissKey, json);
      }

   }

   private void initialize() {
      if(this.pendingPushes == null) {
         this.pendingPushes = new HashMap();
      }

      if(this.notificationIds == null) {
         this.notificationIds = new HashMap();
      }

      // Loading comes before the null check, so stored entries take the place of a fresh empty
      // map.
      this.loadActivePushes();
      if(this.activePushes == null) {
         this.activePushes = new ConcurrentHashMap();
      }

      if(this.queuedPushes == null) {
         this.queuedPushes = new ArrayList();
      }

      // Max count is 1 and the shown count is 0 or 1, so ToastTip shows this tip at most once per
      // rolling day.
      this.tipPolicy = new TipPolicy() {
         // Counts as shown until a day has passed since the last toast
         @Override
         public int getShownCount() {
            // Example: last toast at T. At T+23h the sum T+24h is still ahead of now, so the count
            // is 1 and the tip is blocked; from T+24h on it is 0.
            boolean expired = PrefHelper.getLong(PushManager.this.context, PushConstants.TipKeys.LAST_TOAST_TIME) + DateUtils.DAY_IN_MILLIS <= System.currentTimeMillis();
            return expired ? 0 : 1;
         }

         @Override
         public boolean isEnabled() {
            return true;
         }

         @Override
         public String getText() {
            return TextConstants.DEFAULT_TIP_TEXT;
         }

         @Override
         public int getMaxCount() {
            return 1;
         }

         @Override
         public void recordShown() {
            PrefHelper.putLong(PushManager.this.context, PushConstants.TipKeys.LAST_TOAST_TIME, System.currentTimeMillis());
         }
      };
   }

   /**
    * The first caller's context is kept; contexts passed on later calls are ignored.
    */
   public static synchronized PushManager getInstance(Context context) {
      if(instance == null) {
         instance = new PushManager(context);
      }

      return instance;
   }

   /**
    * Disabling also cancels the resident notification at once; enabling only stores the flag.
    */
   public static void setPersistNotifyEnabled(Context context, boolean enabled) {
      PrefHelper.putBoolean(context, LibConstants.PrefKeys.PERSIST_NOTIFY, enabled);
      if(!enabled) {
         cancelPersistNotification(context);
      }

   }

   private void addPush(PushItem item) {
      // Only items with a positive display type are counted and held as pending; auto-dismiss is
      // still considered for every item.
      if(item.settings != null && item.settings.getDisplayType() > 0) {
         this.incrementPushCount();
         this.pendingPushes.put(Integer.valueOf(item.pushId), item.settings);
      }

      this.scheduleAutoDismiss(item);
   }

   /**
    * Any parse failure is swallowed, leaving activePushes null so initialize creates an empty map.
    */
   private void loadActivePushes() {
      try {
         String stored = PrefHelper.getString(this.context, this.autoDismissKey);
         if(!TextUtils.isEmpty(stored)) {
            Map<Integer, PushWrapper> loaded = (new Gson()).fromJson(stored, new TypeToken<ConcurrentHashMap<Integer, PushWrapper>>() {
            }.getType());
            if(loaded != null) {
               this.activePushes = loaded;
            }
         }
      } catch (Exception e) {
      }

   }

   public static long getInstallTime(Context context) {
      long stored = PrefHelper.getLong(context, LibConstants.PrefKeys.INSTALL_TIME, -1L);
      long installTime;
      // A missing value reads as -1, so the first call stores the current time as the install
      // time.
      if(stored <= 0L) {
         installTime = System.currentTimeMillis();
         PrefHelper.putLong(context, LibConstants.PrefKeys.INSTALL_TIME, System.currentTimeMillis());
      } else {
         installTime = stored;
      }

      return installTime;
   }

   private void processQueue() {
      // Does nothing when the queue is empty or the pending count has already reached the
      // configured maximum.
      if(!this.queuedPushes.isEmpty() && this.pendingPushes.size() < CloudConfig.getInstance(this.context).getPushConfigBean().globRule.getMaxActiveCount()) {
         this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
               // Example: the queue is [A, B, C], A fails canShow and B passes. A and B are
               // removed, B is posted, and C waits for a later start().
               while(!PushManager.this.queuedPushes.isEmpty()) {
                  PushItem item = PushManager.this.queuedPushes.remove(0);
                  if(item.canShow(PushManager.this.context)) {
                     PushManager.this.addPush(item);
                     item.post(PushManager.this.context);
                     break;
                  }
               }

            }
         });
      }

   }

   /**
    * Only forgets the pending entry; the notification itself is not cancelled here.
    */
   private void removePendingPush(int pushId) {
      this.pendingPushes.remove(Integer.valueOf(pushId));
   }

   private void scheduleAutoDismiss(PushItem item) {
      // Only flags above 30 register an entry. The value is treated as seconds: flags 60 gives a
      // 60000 ms interval.
      if(item != null && item.settings != null && item.settings.getFlags() > 30) {
         if(item.settings == null) {
            this.activePushes = new ConcurrentHashMap();
         }

         PushWrapper wrapper = new PushWrapper(item.pushId, item.settings.getFlags() * 1000);
         this.activePushes.put(Integer.valueOf(item.pushId), wrapper);
         // Persisted right away so the entry survives a process restart.
         this.saveActivePushes();
      }

   }

   /**
    * A stored user choice overrides the cloud default.
    */
   public static boolean isPersistNotifyEnabled(Context context) {
      boolean defaultValue = CloudConfig.getInstance(context).isOpenPersistNotify();
      return PrefHelper.getBoolean(context, LibConstants.PrefKeys.PERSIST_NOTIFY, defaultValue);
   }

   public static boolean shouldShowPersistNotify(Context context) {
      return isPersistNotifyEnabled(context);
   }

   /**
    * getDailyCount may first reset the stored count for a new day. Math.max keeps a negative
    * stored value from lowering the result, so the new count is at least 1.
    */
   public void incrementPushCount() {
      int dailyCount = Math.max(this.getDailyCount(this.context), 0) + 1;
      ++this.pushCount;
      PrefHelper.putInt(this.context, this.getCountKeyPrefix(), dailyCount);
   }

   public void dismissExpired() {
      // Every entry is checked in one pass and the map is saved once at the end.
      if(this.activePushes != null && this.activePushes.size() > 0) {
         long now = System.currentTimeMillis();
         Iterator<PushWrapper> iterator = this.activePushes.values().iterator();

         while(iterator.hasNext()) {
            PushWrapper wrapper = iterator.next();
            if(wrapper != null) {
               // An entry expires once the current time passes its showPushtime plus its interval.
               if(now > wrapper.showPushtime + wrapper.inteval) {
                  this.dismissPush(wrapper.pushId);
                  this.activePushes.remove(Integer.valueOf(wrapper.pushId));
               }
            }
         }

         this.saveActivePushes();

      }
   }

   /**
    * Preferences key holding the time the daily count was last reset.
    */
   protected String getTimeKeyPrefix() {
      return "all_push_time_";
   }

   public void dismissPush(int pushId) {
      // Non-positive ids are ignored. An id not in pendingPushes is cancelled, but the counters
      // stay unchanged.
      if(pushId > 0) {
         ((NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(pushId);
         if(this.pendingPushes.containsKey(Integer.valueOf(pushId))) {
            this.removePendingPush(pushId);
            this.getDailyCount(this.context);
            --this.pushCount;
         }
      }

   }

   public void showTip(PushConstants.TipType type, TipPolicy policy) {
      // Only TOAST shows anything; every other type is a no-op.
      switch(type) {
      case TOAST:
         ToastTip tip = new ToastTip(this.context, policy);
         tip.show();
         break;
      default:
         break;
      }
   }

   public void showTipForType(PushConstants.TipType type, String name) {
      switch(type) {
      case TOAST:
         // Only the default toast name, matched without regard to case, uses the built-in
         // once-a-day policy.
         if(PushConstants.TipIds.DEFAULT_TOAST.equalsIgnoreCase(name)) {
            this.showTip(type, this.tipPolicy);
         }
         break;
      default:
         break;
      }
   }

   /**
    * Holds a single listener; setting another replaces it.
    */
   public void setDismissListener(PushManager.DismissListener listener) {
      this.dismissListener = listener;
   }

   public void cancelNotificationByKey(String key) {
      if(this.notificationIds != null) {
         Integer notificationId = this.notificationIds.get(key);
         // Missing keys and non-positive ids are ignored.
         if(notificationId != null && notificationId > 0) {
            ((NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
         }
      }

   }

   public void putNotificationId(String key, int notificationId) {
      // A second put with the same key overwrites the earlier id.
      this.notificationIds.put(key, Integer.valueOf(notificationId));
   }

   // Returns today's push count; days are counted from the install time and the count resets when a new one starts
   protected int getDailyCount(Context context) {
      long lastTime = PrefHelper.getLong(context, this.getTimeKeyPrefix(), 0L);
      long installTime = getInstallTime(this.context);
      long now = System.currentTimeMillis();
      // Start of the current install-anchored day plus 1 ms. Example: install at 0 and now at
      // 90000000 gives 90000000 - 3600000 + 1 = 86400001.
      long dayStart = now - (now - installTime) % DateUtils.DAY_IN_MILLIS + 1L;
      int count = PrefHelper.getInt(context, this.getCountKeyPrefix(), 0);
      // A reset stores now as the reset time, so later calls on the same day keep the count.
      if(lastTime < dayStart) {
         PrefHelper.putLong(context, this.getTimeKeyPrefix(), now);
         PrefHelper.putInt(context, this.getCountKeyPrefix(), 0);
         count = 0;
      }

      return count;
   }

   public void runPushHandlers() {
      // Runs in HashMap iteration order, which is unspecified.
      for(PushActionBase handler : this.pushHandlers.values()) {
         handler.execute();
      }

   }

   public void runTipHandlers() {
      for(PushActionBase handler : this.tipHandlers.values()) {
         handler.execute();
      }

   }

   /**
    * Preferences key for the daily push count.
    */
   protected String getCountKeyPrefix() {
      return "all_push_num_";
   }

   public void notifyDismiss(String key) {
      // Without a listener the key is dropped silently.
      if(this.dismissListener != null) {
         this.dismissListener.onDismiss(key);
      }

   }

   public void start() {
      // Each call makes one attempt to post a queued item.
      this.processQueue();
   }

   /**
    * Receives the key passed to notifyDismiss.
    */
   public interface DismissListener {
      void onDismiss(String key);
   }
}
