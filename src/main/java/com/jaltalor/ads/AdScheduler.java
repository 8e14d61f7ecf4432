/*
 * Chooses and shows ads for named groups, using per-group tables of placement ids and a map from
 * placement id to loader object, both rebuilt by loadAds from the cached or current config. A show
 * request rotates a group's primary ids by a persisted counter and appends its secondary ids. It
 * then either shows the first ready loader while preloading the rest, or walks the list in order
 * through loadNext with a fallback when one fails. The public entry points check config flags,
 * reset loaders that are currently showing, and then call showGroup. A pending action string lets
 * a later step chain into another group. attachView has to run before any show call, because
 * loadAds reads the root view and containers it stores, and the loader and group maps stay empty
 * until then.
 */
package com.jaltalor.ads;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.petterp.floatingx.assist.FxGravity;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.utils.AppUtils;
import com.jaltalor.utils.Logger;
import com.jaltalor.utils.MainThreadHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.res.R;

/**
 * 广告调度器 (Advertisement Scheduler)
 * 管理广告组和广告加载器
 */
public class AdScheduler {

    /**
     * 调度器单例实例
     */
    private static AdScheduler instance;

    /**
     * 主线程处理器
     */
    private static MainThreadHandler mainHandler;

    /**
     * 配置中的广告位ID
     */
    private AdResponse.AdSlotIds placements = new AdResponse.AdSlotIds();

    /**
     * 调度器是否已初始化
     */
    private boolean initialized = false;

    /**
     * 广告组配置映射
     * 键：组ID
     * 值：定义组逻辑的3D字符串数组
     */
    private Map<String, String[][][]> adGroups = new HashMap<>();

    /**
     * 加载器映射
     * 键：广告位ID
     * 值：AdLoader实例
     */
    private Map<String, AdLoader> loaders = new HashMap<>();

    /**
     * 显示广告的间隔计数
     */
    private int showInterval = 3;
    /**
     * Incremented by showNextSlot each time it shows the W group. checkAndShowInterval compares it
     * against showInterval and sets it back to 0 when an interval ad is due.
     */
    private int showCount;

    private String tag = StringDecoder.decode(new byte[]{},"");

    /**
     * 激励广告展示周期的基数
     */
    private int retryLimit = 2;

    private int firstSlot = 0;

    /**
     * 右侧弹窗配置
     */
    private int popupWidth = 170;
    private FxGravity rightGravity = FxGravity.RIGHT_OR_TOP;
    /**
     * Offsets are in dp. getRightOffset maps positions 0 to 3 onto these four fields and converts
     * the value with AppUtils.dpToPx, so position 0 yields the pixel size of 100 dp.
     */
    private int rightOffsetSlot0 = 100;
    private int rightOffsetSlot1 = 0;
    private int rightOffsetSlot2 = 0;
    private int rightOffsetSlot3 = 0;
    private int flagCount = 0;

    /**
     * 左侧弹窗配置
     */
    private int leftOffsetSlot0 = 200;
    private FxGravity leftGravity = FxGravity.LEFT_OR_TOP;
    /**
     * getLeftOffset reads slots A to D for positions 0 to 3. Any other position converts 0 dp.
     */
    private int leftOffsetSlotA = 100;
    private int leftOffsetSlotB = 0;
    private int leftOffsetSlotC = 0;
    private int leftOffsetSlotD = 0;

    /**
     * 当前Activity引用
     */
    private Activity activity;

    /**
     * 待执行的操作
     */
    private String pendingAction;

    /**
     * 根视图引用
     */
    private View rootView;

    /**
     * 各类广告容器
     */
    private FrameLayout nativeContainer;
    /**
     * Each container is given to loaders in loadAds: bannerContainer to both T-group banner
     * loaders, nativeContainer to the two R-group loaders, and splashContainer to the three
     * V-group template controllers.
     */
    private FrameLayout bannerContainer;
    private FrameLayout splashContainer;
    private FrameLayout popupContainer;

    /**
     * 获取调度器单例实例（懒加载，双重检查）
     *
     * @return 调度器单例
     */
    public static AdScheduler getInstance() {
        // mainHandler is static and is only created here together with the instance. The delayed
        // steps in checkAndShowInterval, startScheduledFlow and scheduleRefresh post to it, so the
        // singleton must have been obtained through this method.
        if (instance == null) {
            synchronized (AdScheduler.class) {
                // 第二次检查，防止多个线程在第一次检查通过后同时进入这里
                if (instance == null) {
                    instance = new AdScheduler();
                    mainHandler = new MainThreadHandler(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }

    /**
     * 关联Activity到调度器
     *
     * @param activity 要关联的Activity
     */
    public void attach(Activity activity) {
        // Replaces the static UI executor that all AdLoader instances share. loadNext and loadFrom
        // post their retries to it. This method does not set rootView or call loadAds, unlike
        // attachView.
        AdLoader.uiExecutor = new MainThreadHandler(Looper.getMainLooper());
        this.activity = activity;
    }

    /**
     * 获取右侧对齐方式
     *
     * @return 右侧弹窗的对齐方式
     */
    public FxGravity getRightGravity() {
        return rightGravity;
    }

    /**
     * 获取右侧偏移量
     *
     * @param position 弹窗位置索引
     * @return 指定位置的偏移量
     */
    public int getRightOffset(int position) {
        switch (position) {
            // Positions outside 0 to 3 fall through to a conversion of 0 dp, so callers get 0
            // pixels rather than an exception.
            case 0: return AppUtils.dpToPx(App.getInstance(), rightOffsetSlot0);
            case 1: return AppUtils.dpToPx(App.getInstance(), rightOffsetSlot1);
            case 2: return AppUtils.dpToPx(App.getInstance(), rightOffsetSlot2);
            case 3: return AppUtils.dpToPx(App.getInstance(), rightOffsetSlot3);
            default: return AppUtils.dpToPx(App.getInstance(), 0);
        }
    }

    /**
     * 获取左侧对齐方式
     *
     * @return 左侧弹窗的对齐方式
     */
    public FxGravity getLeftGravity() {
        return leftGravity;
    }

    /**
     * 获取左侧偏移量
     *
     * @param position 弹窗位置索引
     * @return 指定位置的偏移量
     */
    public int getLeftOffset(int position) {
        switch (position) {
            case 0: return AppUtils.dpToPx(App.getInstance(), leftOffsetSlotA);
            case 1: return AppUtils.dpToPx(App.getInstance(), leftOffsetSlotB);
            case 2: return AppUtils.dpToPx(App.getInstance(), leftOffsetSlotC);
            case 3: return AppUtils.dpToPx(App.getInstance(), leftOffsetSlotD);
            default: return AppUtils.dpToPx(App.getInstance(), 0);
        }
    }

    /**
     * 设置当前Activity引用
     *
     * @param activity 要设置的Activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取当前关联的Activity
     *
     * @return 当前Activity，为null表示未关联
     */
    public Activity getActivity () {
        return this.activity;
    }

    /**
     * 将调度器绑定到指定Activity和根视图
     *
     * @param activity 要关联的Activity
     * @param rootView 用于查找广告容器的根视图
     */
    public void attachView(Activity activity, View rootView) {
        // The executor and activity are set first, and then the containers are looked up. loadAds
        // runs last because the loader constructors receive these container fields, which would
        // otherwise still hold earlier or null values.
        AdLoader.uiExecutor = new MainThreadHandler(Looper.getMainLooper());
        this.activity = activity;
        this.rootView = rootView;

        // 从布局中查找各广告容器
        nativeContainer = rootView.findViewById(R.id.native_container);
        bannerContainer = rootView.findViewById(R.id.banner_container);
        splashContainer = rootView.findViewById(R.id.splash_container);
        popupContainer = rootView.findViewById(R.id.popup_container);
        loadAds();
    }

    /**
     * 根据配置初始化广告位和加载器
     */
    public void loadAds() {
        // Without an activity nothing is rebuilt, and any previously built loaders and groups stay
        // in place.
        if(null == this.activity) {
            Logger.logError(StringDecoder.decode(new byte[]{},""));
            return;
        }

        // 获取ads配置，优先使用有效的缓存配置
        AdResponse response = ConfigManager.currentConfig;
        String cachedConfig = AppUtils.getCachedConfig();
        if (!TextUtils.isEmpty(cachedConfig)) {
            AdResponse cache = AppUtils.fromJson(cachedConfig, AdResponse.class);
            if (cache != null && cache.valid) {
                Logger.logError(StringDecoder.decode(new byte[]{},""));
                response = cache;
            }
        }
        if(null != response && response.valid) {
            // 如果已经初始化且配置没变则跳过
            if(initialized && placements.isEqual(response.adlist)) {
                Logger.logError(StringDecoder.decode(new byte[]{},""));
                return;
            } else {
                // 更新广告位ID
                placements = response.adlist.check();
            }
        }
        Logger.logError(StringDecoder.decode(new byte[]{},""));
        // This must follow the placements update, because initAdGroups copies the id strings into
        // its tables at the moment it runs.
        initAdGroups();
        // Old loaders are dropped and each new one is keyed by its placement id. If the config
        // repeats an id, the later put replaces the earlier loader under that key.
        loaders.clear();
        loaders.put(AdConstants.intervalKey, new BannerAdLoader(ConfigKeys.KEY_T, AdConstants.intervalKey, 300000L, bannerContainer));
        loaders.put(AdConstants.readyKey, new BannerAdLoader(ConfigKeys.KEY_T, AdConstants.readyKey, 300000L, bannerContainer));
        loaders.put(placements.jl1, new RewardVideo(ConfigKeys.KEY_K, placements.jl1, 300000L));
        loaders.put(placements.jl2, new RewardVideo(ConfigKeys.KEY_K, placements.jl2, 300000L));
        loaders.put(placements.zbn1, new BannerAdLoader(ConfigKeys.KEY_R, placements.zbn1, 300000L, nativeContainer));
        loaders.put(placements.zbn2, new BannerAdLoader(ConfigKeys.KEY_R, placements.zbn2, 300000L, nativeContainer));
        // Seeds a per-group value from the current time, between 0 and 99, under group key plus
        // KEY_X. showGroupWithCallback reads that same key as its rotation count. For example, a
        // time ending in 37 ms gives 37, and 37 % 2 = 1 makes R start with zbn2.
        ConfigManager.saveCounter(ConfigKeys.KEY_R + ConfigKeys.KEY_X, (int)(System.currentTimeMillis() % 100));
        FrameLayout bottomBars = rootView.findViewById(R.id.bottom_bars);
        // The three V controllers share the splash container and the bottom bar view found in the
        // root view.
        loaders.put(placements.ysdt1, new TemplateAdController(ConfigKeys.KEY_V, placements.ysdt1, 300000L, splashContainer, bottomBars));
        loaders.put(placements.ysdt2, new TemplateAdController(ConfigKeys.KEY_V, placements.ysdt2, 300000L, splashContainer, bottomBars));
        loaders.put(placements.ysdt3, new TemplateAdController(ConfigKeys.KEY_V, placements.ysdt3, 300000L, splashContainer, bottomBars));
        ConfigManager.saveCounter(ConfigKeys.KEY_V + ConfigKeys.KEY_X, (int)(System.currentTimeMillis() % 100));
        // The qp loaders of group L are built with true and the bp loaders of group W with false.
        // Each group is seeded the same way as R and V.
        loaders.put(placements.qp1, new SwitchAdLoader(ConfigKeys.KEY_L, placements.qp1, 300000L, true));
        loaders.put(placements.qp2, new SwitchAdLoader(ConfigKeys.KEY_L, placements.qp2, 300000L, true));
        ConfigManager.saveCounter(ConfigKeys.KEY_L + ConfigKeys.KEY_X, (int)(System.currentTimeMillis() % 100));
        loaders.put(placements.bp1, new SwitchAdLoader(ConfigKeys.KEY_W, placements.bp1, 300000L, false));
        loaders.put(placements.bp2, new SwitchAdLoader(ConfigKeys.KEY_W, placements.bp2, 300000L, false));
        loaders.put(placements.bp3, new SwitchAdLoader(ConfigKeys.KEY_W, placements.bp3, 300000L, false));
        loaders.put(placements.bp4, new SwitchAdLoader(ConfigKeys.KEY_W, placements.bp4, 300000L, false));
        ConfigManager.saveCounter(ConfigKeys.KEY_W + ConfigKeys.KEY_X, (int)(System.currentTimeMillis() % 100));
        // Set only after a full rebuild, and checked by the early return above.
        initialized = true;
    }

    /**
     * 初始化各个广告组的广告ID数组
     */
    private void initAdGroups() {
        // 记录初始化日志
        Logger.logError(StringDecoder.decode(new byte[]{},"") + placements.toString());

        // 分别初始化各个分组：[位置][0] 为主广告位，[位置][1] 为附加广告位
        String[][][] groupT = {
                {
                        {},
                        {}
                },{
                {AdConstants.intervalKey, AdConstants.readyKey},
                {}
        }
        };
        // Each group holds two positions, each a pair of primary ids and secondary ids. K at
        // position 1 appends the L ids and L appends the K ids, so each list ends with the other
        // group's placements.
        String[][][] groupK = {
                {
                        {placements.jl1, placements.jl2},
                        {}
                },{
                {placements.jl1, placements.jl2},
                {placements.qp1, placements.qp2}
        }
        };
        String[][][] groupL = {
                {
                        {placements.qp1, placements.qp2},
                        {}
                },{
                {placements.qp1, placements.qp2},
                {placements.jl1, placements.jl2}
        }
        };
        // Position 0 of T and R has no primary ids, so showGroupWithCallback returns false for
        // them there. showGroup always uses position 1.
        String[][][] groupR = {
                {
                        {},
                        {}
                },{
                {placements.zbn1, placements.zbn2},
                {}
        }
        };
        String[][][] groupV = {
                {
                        {placements.ysdt1, placements.ysdt2, placements.ysdt3},
                        {}
                },{
                {placements.ysdt1, placements.ysdt2, placements.ysdt3},
                {}
        }
        };
        // W at position 1 appends the three V ids after its four own ids. Any of those V loaders
        // that are showing are reset before the combined list is tried.
        String[][][] groupW = {
                {
                        {placements.bp1, placements.bp2, placements.bp3, placements.bp4},
                        {}
                },{
                {placements.bp1, placements.bp2, placements.bp3, placements.bp4},
                {placements.ysdt1, placements.ysdt2, placements.ysdt3}
        }
        };

        // 清空并重新添加分组
        adGroups.clear();
        // Group keys come from ConfigKeys. showGroupWithCallback and loadGroup return false for
        // any key that is not put here.
        adGroups.put(ConfigKeys.KEY_T, groupT);
        adGroups.put(ConfigKeys.KEY_R, groupR);
        adGroups.put(ConfigKeys.KEY_V, groupV);
        adGroups.put(ConfigKeys.KEY_K, groupK);
        adGroups.put(ConfigKeys.KEY_W, groupW);
        adGroups.put(ConfigKeys.KEY_L, groupL);
    }
    /**
     * 重置所有正在展示的加载器
     */
    public void processPendingAction() {
        // Resets every loader that reports it is showing. It neither reads nor clears
        // pendingAction.
        Logger.logError(StringDecoder.decode(new byte[]{},""));
        for(String key : loaders.keySet()) {
            AdLoader loader =  loaders.get(key);
            if(loader != null && loader.isShowing() ) {
                Logger.logError(StringDecoder.decode(new byte[]{},"") + loader.adId);
                loader.reset();
            }
        }
    }

    /**
     * 重置指定广告id下正在展示的加载器
     * @param id 广告id
     */
    public void showLoaderById (String id) {
        // Matches loaders by adId rather than by map key. Callers pass group keys such as KEY_T,
        // so this resets each showing loader of that group and leaves the others alone.
        Logger.logInfo(String.format(Locale.getDefault(),StringDecoder.decode(new byte[]{},""), id));
        if(TextUtils.isEmpty(id)) return;
        for(String key : loaders.keySet()) {
            AdLoader loader =  loaders.get(key);
            if(null != loader && loader.adId != null && loader.adId.equals(id)) {
                Logger.logInfo(StringDecoder.decode(new byte[]{},"") + key + StringDecoder.decode(new byte[]{},"") + loader.adId);
                if(loader.isShowing()) loader.reset();
            }
        }
    }

    /**
     * The target is id with the index appended as a string; for example "X" and 2 are compared
     * against "X2". Only showing loaders are reset.
     */
    public void showLoaderByIdIndex (String id, int index) {
        Logger.logInfo(String.format(Locale.getDefault(),StringDecoder.decode(new byte[]{},""), id, index));
        if(TextUtils.isEmpty(id)) return;
        for(String key : loaders.keySet()) {
            AdLoader loader =  loaders.get(key);
            if(null != loader && loader.adId.equals(id + index)) {
                if(loader.isShowing()) loader.reset();
            }
        }
    }

    /**
     * 根据广告组ID显示广告
     *
     * @param adId 广告组ID
     * @return 如果广告开始显示返回true，否则返回false
     */
    public boolean showGroup(String adId) {
        // Always uses position 1, the position that carries the secondary fallback ids, and passes
        // no callback.
        Logger.logInfo(String.format(Locale.getDefault(),StringDecoder.decode(new byte[]{},""), adId));
        return showGroupWithCallback(adId, 1, null);
    }

    /**
     * 使用回调机制显示广告组
     *
     * @param adId 广告组ID
     * @param position 要显示的位置索引
     * @param callback 广告事件回调
     * @return 如果广告开始显示返回true，否则返回false
     */
    public boolean showGroupWithCallback(String adId, int position, AdCallback callback) {
        Logger.logInfo(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), adId, position));
        // The counter is read before it is incremented below, so successive calls rotate by one.
        // For example, V with 3 ids and counter 4 gives 4 % 3 = 1, ordering ysdt2, ysdt3, ysdt1;
        // the next call gets 5 and starts with ysdt3.
        int counter = ConfigManager.getCounter(adId + ConfigKeys.KEY_X);

        // 检查广告组是否存在
        if(adGroups.containsKey(adId)) {
            String[][][] map = adGroups.get(adId);
            if(map == null || map.length == 0) {
                Logger.logError(StringDecoder.decode(new byte[]{}, "") + adId);
                return false;
            }
            // Every table has two positions, so only 0 and 1 get past this check.
            if(position >= map.length) {
                Logger.logInfo(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), map.length, position));
                return false;
            }

            // 按计数器轮转主广告位
            List<String> adIdList = new ArrayList<>();
            // A negative counter returns the primary ids unrotated.
            Collections.addAll(adIdList, rotateArray(map[position][0], counter));
            if(adIdList.isEmpty()) {
                Logger.logError(StringDecoder.decode(new byte[]{}, "") + adId);
                return false;
            }
            Logger.logInfo(StringDecoder.decode(new byte[]{}, "") + adIdList.size());

            // 追加附加广告位，并重置其中正在展示的加载器
            if(map[position].length > 1 && map[position][1].length > 0) {
                String[] notifyIds = map[position][1];
                if(notifyIds.length > 0) {
                    Collections.addAll(adIdList, notifyIds);
                    Logger.logInfo(StringDecoder.decode(new byte[]{}, "") + adIdList.size());

                    for(String notifyId : notifyIds) {
                        if(loaders.containsKey(notifyId)) {
                            AdLoader notifyLoader = loaders.get(notifyId);
                            if(notifyLoader != null && notifyLoader.isShowing()) {
                                notifyLoader.reset();
                            }
                        }
                    }
                }
            }

            // Incremented once for every call that passes validation, even if nothing ends up
            // being shown.
            ConfigManager.incrementCounter(adId + ConfigKeys.KEY_X);
            Logger.logInfo(StringDecoder.decode(new byte[]{}, "") + adId);

            // 如果是V/L/W/K组，优先展示已就绪的广告
            boolean loadAd = true;
            // Groups V, L, W and K prefer an already loaded ad. T and R skip this block and go
            // straight to loadNext with sequential fallback.
            if(ConfigKeys.KEY_V.equals(adId) || ConfigKeys.KEY_L.equals(adId) || ConfigKeys.KEY_W.equals(adId) || ConfigKeys.KEY_K.equals(adId)) {
                // 查找第一个已就绪且未在展示的广告位
                String adSlotId = "";
                // Takes the first id in rotated order whose loader is ready and not showing, and
                // keeps its placementId, which is then used as a map key below.
                for(String aid : adIdList) {
                    if(loaders.containsKey(aid)) {
                        AdLoader loader = loaders.get(aid);
                        if(loader != null && loader.isReady() && !loader.isShowing()) {
                            Logger.logInfo(StringDecoder.decode(new byte[]{}, "") + loader.placementId);
                            adSlotId = loader.placementId;
                            break;
                        }
                    }
                }

                // 其余广告位在后台预加载；没有就绪广告时排除第一个
                List<String> otherList = new ArrayList<>(adIdList);
                if (TextUtils.isEmpty(adSlotId)) {
                    otherList.remove(adIdList.get(0));
                } else {
                    otherList.remove(adSlotId);
                }
                loadFrom(0, joinNames(StringDecoder.decode(new byte[]{}, ""), otherList));

                // 显示已准备好的广告
                if(loaders.containsKey(adSlotId)){
                    AdLoader loader = loaders.get(adSlotId);
                    if(loader != null && loader.isReady()) {
                        Logger.logInfo(StringDecoder.decode(new byte[]{}, "") + adSlotId);
                        loader.show(callback);
                        return true;
                    }
                }
                // No ready ad was found, so loadNext runs in non-sequential mode: it shows the
                // first id, and on failure it scans the whole list for any ready loader.
                loadAd = false;
            }
            // The list is joined into one string and split again inside loadNext, so joinNames and
            // the split must use the same delimiter or the ids will not survive the round trip.
            return loadNext(0, joinNames(StringDecoder.decode(new byte[]{}, ""), adIdList), callback, loadAd);
        } else {
            Logger.logError(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), adId));
            return false;
        }
    }

    /**
     * A null or empty list gives an empty string, which makes loadNext and loadFrom return false
     * at once.
     */
    private String joinNames(String delimiter, List<String> tokens) {
        if (tokens == null || tokens.isEmpty()) {
            return "";
        }

        // 分隔符为空时使用默认分隔符
        if (TextUtils.isEmpty(delimiter)) {
            // An empty delimiter is swapped for a default, so the ids never run together.
            delimiter = StringDecoder.decode(new byte[]{},"");
        }

        int size = tokens.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append(tokens.get(i));
            // 只有在不是最后一个元素时才添加分隔符
            if (i < size - 1) {
                sb.append(delimiter);
            }
        }

        return sb.toString();
    }

    /**
     * 预加载并检查主广告可用性
     *
     * @return 如果主广告准备就绪返回true，否则返回false
     */
    public boolean preloadAndCheck() {
        // Checks only the position 0 primary ids of group K. It returns true if at least one of
        // them is ready, and starts loading each one that is not, so a false result still triggers
        // loads for a later call.
        boolean adsReady = false;

        // 预加载主广告
        if(adGroups.containsKey(ConfigKeys.KEY_K)) {
            String[][][] map = adGroups.get(ConfigKeys.KEY_K);
            if (map != null) {
                String[] mainGroup = map[0][0];

                // 检查所有主广告是否准备就绪，未就绪的开始加载
                for (String id : mainGroup) {
                    if(loaders.containsKey(id)) {
                        AdLoader loader = loaders.get(id);
                        if (loader != null) {
                            if(loader.isReady()) {
                                adsReady = true;
                            } else {
                                loader.load();
                            }
                        }
                    }
                }
            }
        }
        return adsReady;
    }

    /**
     * 显示主广告组
     */
    public void showMainGroup() {
        Logger.logInfo(StringDecoder.decode(new byte[]{},""));
        // Same as showGroup with KEY_K, meaning position 1 with the L ids appended as fallbacks.
        showGroup(ConfigKeys.KEY_K);
    }

    /**
     * 加载指定位置的广告组
     *
     * @param adId 广告组ID
     * @param position 要加载的位置索引
     * @return 如果广告开始加载返回true，否则返回false
     */
    public boolean loadGroup(String adId, int position) {
        // Loads, without showing, every loader in the primary ids of the given position that is
        // not ready. It returns true once the group and position are valid, even if no loader
        // matched.
        Logger.logInfo(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), adId, position));
        int counter = ConfigManager.getCounter(adId + ConfigKeys.KEY_X);

        if(adGroups.containsKey(adId)) {
            String[][][] map = adGroups.get(adId);
            if(map == null || map.length == 0) {
                Logger.logError(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            // Checks the shape of position 0 only, whatever position was requested.
            String[][] adSlotIds = map[0];
            if(adSlotIds.length == 0) {
                Logger.logError(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            if(position >= map.length) {
                Logger.logInfo(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), map.length, position));
                return false;
            }

            String[] adSlotIdList = map[position][0];

            // 加载广告
            for(String id : adSlotIdList) {
                if(loaders.containsKey(id)) {
                    AdLoader loader = loaders.get(id);
                    if(loader != null && !loader.isReady() ) {
                        loader.load();
                    }
                }
            }
        } else {
            Logger.logError(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), adId));
            return false;
        }
        return true;
    }

    /**
     * 依次展示广告
     *
     * @param index 起始索引
     * @param idStr 要展示的ID字符串
     * @param callback 广告回调
     * @param checkSequence 失败时是否按顺序尝试下一个
     * @return 如果广告开始显示返回true，否则返回false
     */
    private boolean loadNext(int index, String idStr, AdCallback callback, boolean checkSequence) {
        // Each call shows the loader at one index. Later indexes are reached only through the
        // error callback, which calls this method again with index + 1. A true result means a show
        // was started, not that it succeeded.
        Logger.logInfo(StringDecoder.decode(new byte[]{},"") + index + StringDecoder.decode(new byte[]{},"") + idStr);

        if(idStr == null || idStr.isEmpty()) {
            Logger.logError(StringDecoder.decode(new byte[]{},""));
            return false;
        }

        List<String> idList = Arrays.asList(idStr.split(StringDecoder.decode(new byte[]{},"")));
        if(index < idList.size()) {
            String adId = idList.get(index);
            if(adId == null) {
                Logger.logError(StringDecoder.decode(new byte[]{},""));
                return false;
            }

            // A missing loader ends the chain with false, and no later id is tried.
            AdLoader loader = loaders.get(adId);
            if(loader == null) {
                Logger.logError(StringDecoder.decode(new byte[]{},""));
                return false;
            }
            // Wraps the caller's callback so that each event is logged and reported before it is
            // forwarded.
            loader.show(new AdCallback() {
                @Override
                public void onSuccess() {
                    Logger.logInfo(StringDecoder.decode(new byte[]{},"") + loader.adId + StringDecoder.decode(new byte[]{},"") + loader.placementId);
                    if(callback != null) callback.onSuccess();
                }

                @Override
                public void onError(int errorCode, String reason) {
                    Logger.logError(StringDecoder.decode(new byte[]{},"") + loader.adId + StringDecoder.decode(new byte[]{},"") + loader.placementId
                            + StringDecoder.decode(new byte[]{},"") + errorCode + StringDecoder.decode(new byte[]{},"") + reason );
                    // Sequential mode retries the next id after 100 ms. After the last one fails
                    // it records the failure time for this adId, reports event 2 with the code and
                    // reason, runs the pending action on the main thread, and only then forwards
                    // the error.
                    if(checkSequence) {
                        if (index + 1 < idList.size()) {
                            AdLoader.uiExecutor.runDelayed( () -> {
                                AdScheduler.this.loadNext(index + 1, idStr, callback, checkSequence);
                            }, 100L);
                        } else {
                            AdLoader.lastShownTime.put(loader.adId, System.currentTimeMillis());
                            ConfigManager.reportEventWithLabel(loader.adId, 2, errorCode + StringDecoder.decode(new byte[]{},"") + reason);
                            AdLoader.uiExecutor.runOnMain(() -> {
                                AdScheduler.this.runPendingAction();
                            });
                            if (callback != null) {
                                callback.onError(errorCode, reason);
                            }
                        }
                    } else {
                        // Non-sequential mode shows the first ready loader in the whole list with
                        // the caller's callback directly. Events from that show bypass the
                        // reporting in this wrapper.
                        for(String id : idList) {
                            if(AdScheduler.this.loaders.containsKey(id)) {
                                AdLoader loader = AdScheduler.this.loaders.get(id);
                                if(loader != null && loader.isReady()) {
                                    loader.show(callback);
                                    return;
                                }
                            }
                        }
                        // 没有可展示的广告时执行待处理操作
                        AdLoader.uiExecutor.runOnMain(() -> {
                            AdScheduler.this.runPendingAction();
                        });
                    }
                }

                @Override
                public void onShow() {
                    Logger.logInfo(StringDecoder.decode(new byte[]{},"") + loader.adId + StringDecoder.decode(new byte[]{},"") + loader.placementId + StringDecoder.decode(new byte[]{},"") + loader.detail);

                    // Shows are reported as state 1 for every group except T.
                    if(!ConfigKeys.KEY_T.equals(loader.adId)) {
                        ConfigManager.onAdStateChanged(loader.adId, 1, "", loader.detail);
                    }
                    if(callback != null) callback.onShow();
                }

                @Override
                public void onClick() {
                    Logger.logInfo(StringDecoder.decode(new byte[]{},"") + loader.adId + StringDecoder.decode(new byte[]{},"") + loader.placementId);

                    // Clicks are reported as event 4 and closes as event 3, beside the failure
                    // event 2 above.
                    ConfigManager.reportEventSimple(loader.adId, 4);
                    if(callback != null) callback.onClick();
                }

                @Override
                public void onClose() {
                    Logger.logInfo(StringDecoder.decode(new byte[]{},"") + loader.adId + StringDecoder.decode(new byte[]{},"") + loader.placementId);

                    ConfigManager.reportEventSimple(loader.adId, 3);
                    if(callback != null) callback.onClose();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Preloads ids one at a time in the same chained way as loadNext. A ready loader at the
     * current index returns false and stops the chain without moving on. A load error moves to the
     * next id after 100 ms, and a failure at the last id records its time in lastShownTime.
     */
    private boolean loadFrom(int index, String idStr) {
        Logger.logInfo(StringDecoder.decode(new byte[]{},"") + index + StringDecoder.decode(new byte[]{},"") + idStr);
        if(idStr == null || idStr.isEmpty()) {
            Logger.logInfo(StringDecoder.decode(new byte[]{},""));
            return false;
        }

        List<String> idList = Arrays.asList(idStr.split(StringDecoder.decode(new byte[]{},"")));
        if(index < idList.size()) {
            String adId = idList.get(index);
            if(adId == null) {
                Logger.logError(StringDecoder.decode(new byte[]{},""));
                return false;
            }

            AdLoader loader = loaders.get(adId);
            if(loader == null) {
                    Logger.logError(StringDecoder.decode(new byte[]{},""));
                return false;
            }
            if(loader.isReady()) {
                Logger.logError(StringDecoder.decode(new byte[]{},""));
                return false;
            }
            // Passes false to loadAd together with a callback that reacts only to errors, so a
            // successful load just leaves the loader ready for a later show.
            loader.loadAd(false, new AdCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int errorCode, String reason) {
                    Logger.logError(StringDecoder.decode(new byte[]{},"") + loader.adId + StringDecoder.decode(new byte[]{},"") + loader.placementId + StringDecoder.decode(new byte[]{},"") + errorCode + StringDecoder.decode(new byte[]{},"") + reason );
                    if(index + 1 < idList.size()) {
                        AdLoader.uiExecutor.runDelayed( () -> {
                            AdScheduler.this.loadFrom(index + 1, idStr);
                        }, 100L);
                    } else {
                        AdLoader.lastShownTime.put(loader.adId, System.currentTimeMillis());
                    }
                }

                @Override
                public void onShow() {

                }

                @Override
                public void onClick() {

                }

                @Override
                public void onClose() {

                }
            });
            return true;
        }
        return false;
    }

    /**
     * 按计数器轮转数组
     *
     * @param array 要旋转的字符串数组
     * @param count 旋转位置数
     * @return 旋转后的数组
     */
    private String[] rotateArray(String[] array, int count) {
        // Rotates left by count modulo the length. For example, [a, b, c] with count 4 gives index
        // (0 + 4) % 3 = 1 first, producing [b, c, a].
        Logger.logInfo(StringDecoder.decode(new byte[]{},"") + count);
        Logger.logInfo(StringDecoder.decode(new byte[]{},"") + String.join(StringDecoder.decode(new byte[]{},""), array));

        // A negative count, null or empty array comes back as the same array object with no copy
        // made.
        if(count < 0 || array == null || array.length == 0) {
            return array;
        }

        int length = array.length;
        String[] rotated = new String[length];

        for (int i = 0; i < array.length; i++) {
            rotated[i] = array[(i + count) % length]; // 左旋转
        }
        Logger.logInfo(StringDecoder.decode(new byte[]{},"") + String.join(StringDecoder.decode(new byte[]{},""), rotated));
        return rotated;
    }

    /**
     * 设置待处理操作
     *
     * @param action 要设置的操作
     */
    public void setPendingAction(String action) {
        // runPendingAction reads this value and clears it. checkAndShowInterval and both failure
        // paths in loadNext reach it.
        this.pendingAction = action;
        Logger.logInfo(StringDecoder.decode(new byte[]{},"") + action);
    }

    /**
     * 根据配置显示开屏广告
     */
    public void showSplashIfNeeded() {
        // The net effect is that T is shown only when c09 is nonzero. With c09 equal to 0, nothing
        // happens whether or not the config is valid.
        int showSplash = ConfigManager.currentConfig.data.c09;
        if(ConfigManager.isConfigValid() && showSplash == 0) {
            Logger.logDebug(StringDecoder.decode(new byte[]{},""));
            return;
        }
        if(showSplash != 0) {
            // Showing T loaders are reset first, then T position 1 is tried in order: interval
            // banner, then ready banner.
            showLoaderById(ConfigKeys.KEY_T);
            showGroup(ConfigKeys.KEY_T);
        }

    }

    /**
     * 显示R分组广告
     */
    public void showBannerGroups() {
        // Gated on c02 like showFullGroups. Loaders of groups Q, S and R are reset before R is
        // shown.
        int showAds = ConfigManager.currentConfig.data.c02;
        if(ConfigManager.isConfigValid() && showAds == 0) {
            Logger.logDebug(StringDecoder.decode(new byte[]{},""));
            return;
        }
        if(showAds != 0) {
            showLoaderById(ConfigKeys.KEY_Q);
            showLoaderById(ConfigKeys.KEY_S);
            showLoaderById(ConfigKeys.KEY_R);
            showGroup(ConfigKeys.KEY_R);
        }

    }

    /**
     * Resets Q, R and S, then goes through the singleton's showBannerGroups, which resets them
     * again and shows R.
     */
    public void showFullGroups() {
        int showAds = ConfigManager.currentConfig.data.c02;
        if(ConfigManager.isConfigValid() && showAds == 0) {
            Logger.logDebug(StringDecoder.decode(new byte[]{},""));
            return;
        }
        if(showAds != 0) {
            showLoaderById(ConfigKeys.KEY_Q);
            showLoaderById(ConfigKeys.KEY_R);
            showLoaderById(ConfigKeys.KEY_S);
            if(ConfigManager.currentConfig.data.c02 != 0) {
                AdScheduler.getInstance().showBannerGroups();
            }
        }
    }

    /**
     * Only resets showing loaders of Q, R and S; nothing is loaded or shown.
     */
    public void loadFullGroups() {
        showLoaderById(ConfigKeys.KEY_Q);
        showLoaderById(ConfigKeys.KEY_R);
        showLoaderById(ConfigKeys.KEY_S);
    }

    /**
     * Shown only when c04 is nonzero. Showing V loaders are reset before V is shown.
     */
    public void showPopupGroup(){
        int showPopup = ConfigManager.currentConfig.data.c04;
        if(ConfigManager.isConfigValid() && showPopup == 0) {
            Logger.logDebug(StringDecoder.decode(new byte[]{},""));
            return;
        }
        if(showPopup != 0) {
            Logger.logDebug(StringDecoder.decode(new byte[]{},""));
            showLoaderById(ConfigKeys.KEY_V);
            showGroup(ConfigKeys.KEY_V);
        }
    }

    /**
     * Either shows W after a delay or runs the pending action, never both. The pending action does
     * not run on the ad path.
     */
    public void checkAndShowInterval() {
        Logger.logError(StringDecoder.decode(new byte[]{}, ""));

        // 检查是否需要显示间隔广告
        showInterval = ConfigManager.currentConfig.data.c14 + 1;

        // c14 sets the interval as c14 + 1. For example, c14 = 2 gives 3: a showCount of 3 gives 2
        // * 3 > 0 and 3 % 3 == 0, so W follows after 500 ms; a showCount of 2 runs the pending
        // action. With c14 = 0 the product is 0, so the pending action always runs.
        if(ConfigManager.currentConfig.data.c14 * showCount > 0 && (showCount % showInterval == 0)) {
            Logger.logError(StringDecoder.decode(new byte[]{},""));
            // 重置计数
            showCount = 0;

            mainHandler.runDelayed(() -> {
                showDelayed();
            }, 500L);
        } else {
            Logger.logError(StringDecoder.decode(new byte[]{},"") + AdScheduler.this.pendingAction);
            AdScheduler.this.runPendingAction();
        }
    }

    /**
     * The posted step that shows W at position 1, which appends the V ids as fallbacks.
     */
    private void showDelayed() {
        showGroup(ConfigKeys.KEY_W);
    }

    /**
     * 执行并清除待处理操作
     */
    public void runPendingAction() {
        // Dispatches on the first key found by substring match, checked in the order W, L, R, V,
        // P, so an action containing both W and L shows W. Any non-empty action is cleared
        // afterwards, even when no key matched.
        Logger.logError(StringDecoder.decode(new byte[]{},"") + pendingAction);
        if(!TextUtils.isEmpty(pendingAction)) {
            if(pendingAction.contains(ConfigKeys.KEY_W)) {
                showGroup(ConfigKeys.KEY_W);
            } else if(pendingAction.contains(ConfigKeys.KEY_L)) {
                showGroup(ConfigKeys.KEY_L);
            } else if(pendingAction.contains(ConfigKeys.KEY_R)) {
                showBannerGroups();
            } else if(pendingAction.contains(ConfigKeys.KEY_V)) {
                showPopupGroup();
            } else if(pendingAction.contains(ConfigKeys.KEY_P)) {
                // The P action only reaches MainActivity through sendMsg; any other activity type
                // gets nothing.
                Activity current = activity;
                if(current instanceof MainActivity) {
                    ((MainActivity) current)
                            .sendMsg(StringDecoder.decode(new byte[]{},""));
                }
            }
            pendingAction = "";
        }
    }

    // 下一个分组
    public void showNextSlot() {
        // Gated on c03. V loaders are reset, W is shown, and showCount grows so that
        // checkAndShowInterval can space out its interval ads.
        int showNative = ConfigManager.currentConfig.data.c03;
        if(ConfigManager.isConfigValid() && showNative == 0) {
            Logger.logDebug(StringDecoder.decode(new byte[]{},""));
            return;
        }
        if(showNative != 0) {
            Logger.logDebug(StringDecoder.decode(new byte[]{},""));
            showLoaderById(ConfigKeys.KEY_V);
            showGroup(ConfigKeys.KEY_W);
            showCount ++;
        }
    }

    /**
     * 尝试展示广告（激励广告）
     *
     * @return 如果本次尝试展示了广告动作返回true，否则返回false
     */
    public boolean tryShowAd() {
        // Increments and reads a persisted counter. When c11 is nonzero it shows K if c13 is 1 and
        // L otherwise, and returns true. App.showAd runs on every branch.
        ConfigManager.incrementCounter(StringDecoder.decode(new byte[]{},""));
        int counter = ConfigManager.getCounter(StringDecoder.decode(new byte[]{},""));
        if(ConfigManager.currentConfig.data.c11 != 0) {
            if(counter % 1 == 0) {
                if(ConfigManager.currentConfig.data.c13 == 1) {
                    showGroup(ConfigKeys.KEY_K);
                } else {
                    showGroup(ConfigKeys.KEY_L);
                }
                App.getInstance().showAd(activity);
                return true;
            } else {
                App.getInstance().showAd(activity);
                return false;
            }
        } else {
            App.getInstance().showAd(activity);
            return false;
        }
    }

    /**
     * 开始调度广告流程
     *
     * @return 如果调度流程已开始返回true
     */
    public boolean startScheduledFlow() {
        // Always returns true. The immediate W step depends on c05, while the full groups and the
        // splash follow 5 seconds later whatever the config says.
        Logger.logDebug(StringDecoder.decode(new byte[]{}, ""));

        if(ConfigManager.currentConfig.data.c05 == 1) {
            // 展示下一轮广告
            showNextSlot();
        }
        // 延时5秒展示其余广告
        mainHandler.runDelayed(() -> {
            runScheduledFlow();
        }, 5*1000L);
        return true;
    }

    /**
     * Full groups run before the splash check, so R is shown before T is attempted.
     */
    private void runScheduledFlow() {
        showFullGroups();
        // 加载并显示开屏广告
        showSplashIfNeeded();
    }

    /**
     * Resets every showing loader first, then after 1 second repeats the startScheduledFlow steps,
     * including the optional showNextSlot.
     */
    public boolean scheduleRefresh() {
        Logger.logDebug(StringDecoder.decode(new byte[]{}, ""));
        processPendingAction();
        mainHandler.runDelayed(() -> {
            runRefresh();
        }, 1000L);
        return true;
    }

    private void runRefresh() {
        if(ConfigManager.currentConfig.data.c05 == 1) {
            // 展示下一轮广告
            showNextSlot();
        }
        showFullGroups();
        // 加载并显示开屏广告
        showSplashIfNeeded();
    }

    /**
     * 准备展示广告
     *
     * @param isTry 是否为尝试展示
     * @return 准备是否成功
     */
    public boolean prepareShow(boolean isTry) {
        // 更新累计广告展示请求次数
        if(!isTry) {
            // Only real requests advance the persisted count before the check. A trial run tests
            // the count as if it had been advanced once.
            ConfigManager.incrementCounter(ConfigKeys.KEY_L + ConfigKeys.KEY_Y);
        }

        if (ConfigManager.isConfigValid()) {
            int cycle = this.retryLimit + 1;
            // Guards the modulus below against zero.
            if( (cycle) == 0) {
                Logger.logDebug(StringDecoder.decode(new byte[]{},""));
                return false;
            }
            // 读取累计广告展示请求次数
            int counter = ConfigManager.getCounter(ConfigKeys.KEY_L + ConfigKeys.KEY_Y);
            // For example, a stored count of 1 in a trial tests 2, fails, and stores 2. The next
            // trial tests 3 and returns true with 2 still stored. A real call then stores 3 and
            // shows L.
            if(isTry) {
                counter ++;
            }

            // Multiplying by cycle excludes zero and negative counts, so the first pass at 0 never
            // qualifies.
            if(counter * (cycle) > 0 && (counter % cycle == 0)) {
                Logger.logError(StringDecoder.decode(new byte[]{},"") + counter + StringDecoder.decode(new byte[]{},"") + cycle + StringDecoder.decode(new byte[]{},""));
            } else {
                Logger.logDebug(StringDecoder.decode(new byte[]{},"") + counter + StringDecoder.decode(new byte[]{},"") + cycle + StringDecoder.decode(new byte[]{},"") + (counter % cycle) );
                if(isTry) {
                    ConfigManager.incrementCounter(ConfigKeys.KEY_L + ConfigKeys.KEY_Y);
                }
                return false;
            }
        }

        // With an invalid config the gate is skipped entirely: a trial returns true, and a real
        // call shows L every time.
        if(isTry) {
            return true;
        }

        Logger.logDebug(StringDecoder.decode(new byte[]{},""));
        // 尝试展示广告
        showGroup(ConfigKeys.KEY_L);

        return true;
    }

}
