/*
 * Shows the colours, multi-colour groups, scenes, dynamic effects and text effects stored on a
 * connected BLE light as a drag-sortable grid, and lets the user add, delete, reorder, rename,
 * edit and start them. loadHardCache reads the device's slot list on an IO thread, enriches each
 * HardCacheData in a fixed chain of steps and appends a "+" entry. The result fills hardCacheList,
 * which the adapter, the pop menu and updateFlow all index by grid position. Picks returned from
 * ColorModeSelectedAc are merged into that list in onActivityResult, and commitChanges writes it
 * through updateFlow and then reads it back. Starting an entry sets dataChanged, so finish posts a
 * ReadModeEvent.
 */
package com.ai.ecolor.modules.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.ecolor.R;
import com.ai.ecolor.base.BaseActivity;
import com.ai.ecolor.db.bean.BDevice;
import com.ai.ecolor.modules.home.adapter.MycolorAdapter;
import com.ai.ecolor.net.bean.DeviceSkuEntity;
import com.ai.ecolor.net.bean.DoodleEntity;
import com.ai.ecolor.net.bean.MyColorDataEntity;
import com.ai.ecolor.net.bean.base.Resp;
import com.ai.ecolor.net.bean.request.RequestGetDiyShire;
import com.ai.ecolor.net.share.bean.GetDiyShireDataEntity;
import com.ai.ecolor.protocol.bean.BleDisconnectEvent;
import com.ai.ecolor.protocol.bean.DynamicEffectItemBean;
import com.ai.ecolor.protocol.bean.EditMutColor;
import com.ai.ecolor.protocol.bean.HardCacheData;
import com.ai.ecolor.protocol.bean.ModeBean;
import com.ai.ecolor.protocol.bean.Scenes;
import com.ai.ecolor.protocol.bean.Scolor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.trello.rxlifecycle4.android.ActivityEvent;
import unnamed.DataAnalytics;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import unnamed.ApiService;
import unnamed.BleProtocolService;
import unnamed.ColorItem;
import io.reactivex.rxjava3.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.rxjava3.functions.Function;
import unnamed.DoodleLoader;
import unnamed.InputDialog;
import unnamed.NotConnectedException;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import unnamed.PopMenuWindow;
import unnamed.PopMenuItem;
import unnamed.ResUtils;
import unnamed.ReadModeEvent;
import unnamed.ResponseTimeoutException;
import unnamed.ScanResultHelper;
import io.reactivex.rxjava3.schedulers.Schedulers;
import unnamed.SettingsStore;
import unnamed.ToastUtil;

/**
 * device and skuBean come from the launching intent in loadData, and every BLE call below
 * dereferences device, so nothing here touches the device before loadData has run.
 */
public class MycolorAc extends BaseActivity {
    /**
     * Built once in initPopMenu and refilled by updatePopMenu on each long press; onDragMoved
     * checks it for null because it is unset until loadData has run.
     */
    public PopMenuWindow popMenu = null;
    public MycolorAdapter adapter;
    public BDevice device;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public TextView descText;

    /**
     * Its mode list gates loadDynamicEffects (mode 5) and loadTextEffects (mode 6), and it is
     * forwarded unchanged to the colour picker.
     */
    public DeviceSkuEntity.ProductBean.SkuListBean skuBean = null;

    public List<Scenes> sceneList;
    /**
     * User colours from SettingsStore; initAdapter gives each one its list position as index, and
     * the picker's selected_color_id values are matched against those indexes.
     */
    public List<MyColorDataEntity> myColorList;
    public List<MyColorDataEntity> defaultColorList;

    /**
     * Stays this empty list unless the SKU offers mode 5. onActivityResult looks up picked ids at
     * or above 0xd0 here, so without mode 5 such ids add no entry.
     */
    public List<DynamicEffectItemBean> dynamicEffects = new ArrayList<>();
    /**
     * Cleared and refilled in place by loadTextEffects; a text entry's position in it is its
     * hardId minus 0xb0.
     */
    public List<DoodleEntity> textEffects = new ArrayList<>();

    /**
     * One entry per device slot in grid order, with a type -1 "+" entry at the end after every
     * load. Adapter positions index straight into it, so it is changed in place and never
     * reassigned.
     */
    public List<HardCacheData> hardCacheList = new ArrayList<>();
    /**
     * Set once a scene start reports back; read only in finish.
     */
    public boolean dataChanged = false;
    /**
     * A cold Observable: each subscription in commitChanges reruns the whole chain against
     * hardCacheList as it is at that moment, so the current grid order is what gets written.
     */
    public Observable<Boolean> updateFlow = Observable.create((ObservableOnSubscribe<List<Integer>>) qa -> {
        List<Integer> sceneIds = new ArrayList<>();
        for (HardCacheData cacheData : hardCacheList) {
            // Builds the ordered slot list: the "+" entry (type -1) is skipped, plain colours
            // (type 0) are included only when already stored, and every other type is included by
            // its hardId.
            switch (cacheData.type) {
                case -1:
                    break;
                case 0:
                    Log.i("MycolorAc", ": MODE_TYPE_SINGLE_COLOR 1");
                    // A colour with addSelected set was just picked and is sent by writeScolors in
                    // the next step, so only colours already on the device keep their id in this
                    // list.
                    if (!cacheData.addSelected) {
                        Log.i("MycolorAc", ": MODE_TYPE_SINGLE_COLOR 2");
                        sceneIds.add(cacheData.hardId);
                    }
                    break;
                default:
                    sceneIds.add(cacheData.hardId);
                    break;
            }
        }
        // Example: entries [stored colour id 3, scene 130, newly picked colour, "+"] emit [3,
        // 130].
        qa.onNext(sceneIds);
    }).map(new Function<List<Integer>, List<Scolor>>() {
        @Override
        public List<Scolor> apply(List<Integer> sceneIds) {
            // The ordered id list is written first; a false result throws, which RxJava delivers
            // to onError in commitChanges, so no colour is written after a failed id write.
            Boolean result = BleProtocolService.getInstance().writeSceneIds(sceneIds, device.getmDevice());
            if (!result) {
                throw new IllegalStateException("Scene ids were not written");
            }
            // Collects the Scolor objects of newly picked colours, in grid order, for the second
            // write.
            List<Scolor> scolors = new ArrayList<>();
            if (result) {
                for (HardCacheData cacheData : hardCacheList) {
                    if (cacheData.type == 0) {
                        if (cacheData.addSelected) {
                            scolors.add((Scolor) cacheData.object);
                        }
                    }
                }
            }
            return scolors;
        }
    }).map(new Function<List<Scolor>, Boolean>() {
        @Override
        public Boolean apply(List<Scolor> scolors) {
            if (scolors.size() > 0) {
                // Skipped entirely when no new colour was picked, so a pure reorder or delete
                // sends only the id list.
                boolean result = BleProtocolService.getInstance().writeScolors(scolors, device.getmDevice());
                if (!result) {
                    // A false here reaches onNext, where commitChanges shows neither the success
                    // toast nor reloads.
                    return false;
                }
                // Flags are cleared only after a successful colour write; on the next run of
                // updateFlow these colours then go into the id list instead of being resent.
                for (HardCacheData cacheData : hardCacheList) {
                    cacheData.addSelected = false;
                }
            }
            return true;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_color;
    }

    @Override
    public void initView() {
        DataAnalytics.Reporter.reportEvent("Color_Mycolor", null);
        setTitleRes(R.string.hardware_color);
        recyclerView = findViewById(R.id.recycler);
        descText = findViewById(R.id.tv_desc);
        // Goes through the overridden finish, so leaving with the back button still posts
        // ReadModeEvent when a scene was started.
        setBackListener(() -> finish());
    }

    @Override
    public void loadData() {
        // Read before initAdapter because the adapter needs the SKU and loadHardCache needs the
        // BLE handle.
        device = getIntent().getParcelableExtra("BDevice");
        skuBean = getIntent().getParcelableExtra("deviceSku");
        initAdapter();
        // popMenu is built only after initAdapter has started the first device read.
        initPopMenu();
    }

    /**
     * Ids of scene (2), dynamic (5) and text (6) entries, handed to the picker as all_scenes_id;
     * plain colours and multi-colour groups are not included.
     */
    public final ArrayList<Integer> getSelectedHardIds() {
        ArrayList<Integer> selectedIds = new ArrayList<>();
        for (HardCacheData cacheData : hardCacheList) {
            if (cacheData.type == 5 || cacheData.type == 2 || cacheData.type == 6) {
                selectedIds.add(cacheData.hardId);
            }
        }
        return selectedIds;
    }

    public final void initAdapter() {
        // The adapter is given hardCacheList itself, which is why every later change mutates that
        // same list.
        adapter = new MycolorAdapter(this, device.getSku(), hardCacheList);
        recyclerView.setAdapter(adapter);
        // Five columns per row.
        layoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(layoutManager);

        adapter.attachDragHelper(recyclerView);
        adapter.setListener(new MycolorAdapter.ActionListener() {
            @Override
            public void onAddClick() {
                Intent toModeSetIntent = new Intent(MycolorAc.this, ColorModeSelectedAc.class);
                ArrayList<Integer> selectedIds = getSelectedHardIds();
                // hardCacheList still holds the "+" entry here. Example: 4 colours, 2 scenes and
                // "+" give 7 entries with 2 selected ids, so MODE_SIZE is 15 - 7 + 2 = 10.
                toModeSetIntent.putExtra("MODE_SIZE", 15 - hardCacheList.size() + selectedIds.size());
                toModeSetIntent.putExtra("BDevice", device);
                toModeSetIntent.putExtra("deviceSku", skuBean);
                toModeSetIntent.putIntegerArrayListExtra("all_scenes_id", selectedIds);
                // Request code 100 is handled in onActivityResult, which merges the picks and
                // writes them.
                startActivityForResult(toModeSetIntent, 100);
            }

            @Override
            public void onDragStarted(int position) {
                // A long press that starts a drag fills the menu for that entry's type and anchors
                // it to the pressed cell.
                updatePopMenu(hardCacheList.get(position).type);
                showPopMenu(popMenu, layoutManager.findViewByPosition(position), position);
            }

            @Override
            public void onOrderChanged() {
                // A reorder is written without a reload, so the grid keeps the order the user
                // dragged.
                commitChanges(false);
            }

            @Override
            public void onDragMoved() {
                // Once the item actually moves, the menu is hidden so it does not stay anchored to
                // a cell that has left its place.
                if (popMenu != null && popMenu.isShowing()) popMenu.dismiss();
            }

            @Override
            public void onItemSelected(int position) {
                // A tap starts that slot on the device.
                applyHardId(position);
            }
        });

        // Loaded before loadHardCache, because attachScenes reads sceneList on the IO thread.
        sceneList = SettingsStore.INSTANCE.getScenes(this, 128);
        myColorList = SettingsStore.INSTANCE.getUserColorList(this);
        if (myColorList != null) {
            // Each user colour's index becomes its position (0, 1, 2, …); onActivityResult
            // compares picked ids with getIndex.
            for (int i = 0; i < myColorList.size(); i++) {
                myColorList.get(i).setIndex(i);
            }
        }
        // Fixed default colours with indexes 20 to 27, offered alongside the user's colours and
        // turned into new Scolor entries when picked.
        defaultColorList = new ArrayList<>();
        defaultColorList.add(new MyColorDataEntity(255, 0, 0, false, 20));
        defaultColorList.add(new MyColorDataEntity(253, 0, 231, false, 21));
        defaultColorList.add(new MyColorDataEntity(198, 255, 0, false, 22));
        defaultColorList.add(new MyColorDataEntity(0, 255, 0, false, 23));
        defaultColorList.add(new MyColorDataEntity(0, 255, 255, false, 24));
        defaultColorList.add(new MyColorDataEntity(0, 0, 255, false, 25));
        defaultColorList.add(new MyColorDataEntity(128, 0, 255, false, 26));
        defaultColorList.add(new MyColorDataEntity(255, 1, 126, false, 27));
        // First read of the device's slots; it runs again after every successful add.
        loadHardCache();
    }

    public final void loadHardCache() {
        // The steps after the read run in this order: scenes and multi-colour names are attached
        // first, plain colours are then read from the device in groups, and the "+" entry is
        // appended last so it is never enriched. Everything before observeOn runs off the main
        // thread.
        Observable.create((ObservableOnSubscribe<List<HardCacheData>>) qa -> {
            List<HardCacheData> cacheDataList = BleProtocolService.getInstance().readHardCache(device.getmDevice());
            qa.onNext(cacheDataList);
            qa.onComplete();
        }).subscribeOn(Schedulers.io())
                .map(this::attachScenes)
                .map(this::assignMutileColorNames)
                .map(this::fetchColorDetails)
                .map(this::loadDynamicEffects)
                .map(this::loadTextEffects)
                .map(this::appendAddButton)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<HardCacheData>>() {
                    @Override
                    public void onSubscribe(Disposable bb) {
                        // The loading indicator is hidden again in onError or onComplete.
                        showLoading(getResources().getString(R.string.tip_loading));
                    }

                    @Override
                    public void onNext(List<HardCacheData> value) {
                        // Cleared and refilled rather than replaced, so the instance handed to
                        // MycolorAdapter stays the one this class reads.
                        hardCacheList.clear();
                        hardCacheList.addAll(value);
                        adapter.notifyDataSetChanged();
                        // Description text is refreshed after every load.
                        refreshDescText();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure in the chain, including a null from fetchColorDetails, lands
                        // here; hardCacheList keeps its previous contents.
                        e.printStackTrace();
                        hideLoading();
                        ToastUtil.INSTANCE.show(MycolorAc.this, getResources().getString(R.string.ble_connect_no));
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    public final void refreshDescText() {
        // Exact SKU match. E4F01 gets an empty text, and E2B66 shares the default text.
        if (device.getSku().equals("E0707") || device.getSku().equals("E4B08") || device.getSku().equals("E4B09")) {
            descText.setText(getString(R.string.my_color_desc_moon));
        } else if (device.getSku().equals("E5A01")) {
            descText.setText(getString(R.string.my_color_desc_luying));
        } else if (device.getSku().equals("E4F01")) {
            descText.setText("");
        } else if (device.getSku().equals("E2B66")) {
            descText.setText(getString(R.string.my_color_desc_other));
        } else if (device.getSku().equals("E4B66")) {
            descText.setText(getString(R.string.my_color_desc_4b66));
        } else {
            descText.setText(getString(R.string.my_color_desc_other));
        }
    }

    /**
     * Fills in the Scolor of every plain colour (type 0) by asking the device, then returns the
     * same list it was given; other types are left unchanged.
     */
    public final List<HardCacheData> fetchColorDetails(List<HardCacheData> hardCacheDataList) throws InterruptedException {
        try {
            List<Integer> hardIds = new ArrayList<>();
            for (int i = 0; i < hardCacheDataList.size(); i++) {
                HardCacheData cacheData = hardCacheDataList.get(i);
                if (cacheData.type == 0) {
                    hardIds.add(cacheData.hardId);
                }
            }
            List<List<Integer>> readNetList = new ArrayList<>();
            List<Integer> group1 = new ArrayList<>();
            List<Integer> group2 = new ArrayList<>();
            List<Integer> group3 = new ArrayList<>();
            // Ids are split into at most three groups. Example: 12 colour ids give groups of 5, 5
            // and 2; 3 ids give one group; with no colours nothing is read.
            for (int i = 0; i < hardIds.size(); i++) {
                if (i < 5) {
                    group1.add(hardIds.get(i));
                } else if (i < 10) {
                    group2.add(hardIds.get(i));
                } else {
                    group3.add(hardIds.get(i));
                }
            }

            if (group1.size() > 0) {
                readNetList.add(group1);
            }

            if (group2.size() > 0) {
                readNetList.add(group2);
            }

            if (group3.size() > 0) {
                readNetList.add(group3);
            }

            for (int i = 0; i < readNetList.size(); i++) {
                List<Integer> list = readNetList.get(i);

                // One BLE read per group, with a 25 ms pause after each read before the next
                // group.
                List<HardCacheData> hardColors = BleProtocolService.getInstance().readScolors(list, device.getmDevice());
                Thread.sleep(25);
                // Each reply is copied onto the entry with the same hardId; an entry with no match
                // in the reply keeps the object read with the slot list.
                for (HardCacheData cacheData : hardCacheDataList) {
                    if (list.contains(cacheData.hardId)) {
                        for (HardCacheData color : hardColors) {
                            if (cacheData.hardId == color.hardId) {
                                cacheData.object = color.object;
                            }
                        }
                    }
                }
            }
            return hardCacheDataList;


        } catch (NotConnectedException notConnectedEx) {
            notConnectedEx.printStackTrace();
        } catch (ResponseTimeoutException e) {
            e.printStackTrace();
        }
        // Reached after a not-connected or timeout exception. RxJava 3 does not accept null from
        // map, so the observer's onError runs and the toast is shown.
        return null;
    }

    public final List<HardCacheData> loadDynamicEffects(List<HardCacheData> hardCacheDataList) {
        // SKUs without mode 5 keep the device data and the empty dynamicEffects list.
        if (!skuBean.getModes().contains(5)) {
            return hardCacheDataList;
        }

        // The result replaces the field, so onActivityResult later resolves picked dynamic ids
        // against this same list.
        dynamicEffects = SettingsStore.INSTANCE.readDynamicEffectsWithOffset(this, device.getBleAdvName(), 208);

        for (int i = 0; i < hardCacheDataList.size(); i++) {
            HardCacheData cacheData = hardCacheDataList.get(i);

            if (cacheData.type == 5) {
                int hardId = cacheData.hardId;
                DynamicEffectItemBean findBean = null;
                // When several effects share the hardId, the last one wins; entries with no match
                // keep the object read from the device.
                for (DynamicEffectItemBean item : dynamicEffects) {
                    if (item.getHardIndex() == hardId) {
                        item.setHardIndex(cacheData.hardId);
                        findBean = item;
                    }
                }
                if (findBean != null) {
                    cacheData.object = findBean;
                }
            }
        }

        return hardCacheDataList;
    }

    public final List<HardCacheData> assignMutileColorNames(List<HardCacheData> hardCacheDataList) {
        // Saved names are keyed by device MAC plus hardId, so a name applies only to the device it
        // was set on.
        List<EditMutColor> mcolorList = SettingsStore.INSTANCE.getMcolorList(this);
        int mutColorIndex = 0;
        // Example: three multi-colour groups where only the second has a saved name give
        // "<label>1", the saved name, and "<label>2".
        for (int i = 0; i < hardCacheDataList.size(); i++) {
            HardCacheData cacheData = hardCacheDataList.get(i);
            if (cacheData.type == 1) {
                if (mcolorList == null || mcolorList.size() == 0) {
                    mutColorIndex++;
                    cacheData.name = getResources().getString(R.string.mutile_color) + mutColorIndex;
                } else {
                    boolean findName = false;
                    for (int j = 0; j < mcolorList.size(); j++) {
                        EditMutColor editMutColor = mcolorList.get(j);
                        // The first matching entry wins; renameColor inserts new names at the
                        // front, so the latest rename is the one shown.
                        String key = editMutColor.getMac() + ":" + editMutColor.getHardId();

                        String keyiBake = device.getMac() + ":" + cacheData.hardId;

                        if (keyiBake.equals(key)) {
                            cacheData.name = editMutColor.getName();
                            findName = true;
                            break;
                        }
                    }
                    // The counter advances only for groups without a saved name, so default
                    // numbers have no gaps.
                    if (!findName) {
                        mutColorIndex++;
                        cacheData.name = getResources().getString(R.string.mutile_color) + mutColorIndex;
                    }

                }
            }
        }
        return hardCacheDataList;
    }

    public final List<HardCacheData> loadTextEffects(List<HardCacheData> hardCacheDataList) {
        // SKUs without mode 6 keep the device data unchanged.
        if (!skuBean.getModes().contains(6)) {
            return hardCacheDataList;
        }

        // textEffects is cleared before DoodleLoader.load gets it, so a second loadHardCache
        // starts from an empty list.
        textEffects.clear();
        DoodleLoader.INSTANCE.load(this, device.getBleAdvName(), textEffects);

        for (HardCacheData cacheData : hardCacheDataList) {
            if (cacheData.type == 6) {
                // Example: hardId 0xb2 gives index 2. An index outside the loaded list leaves the
                // entry as read from the device.
                int textIndex = cacheData.hardId - 0xb0;
                if (textIndex >= 0 && textIndex < textEffects.size()) {
                    ColorItem colorItem = textEffects.get(textIndex);
                    cacheData.object = colorItem;
                    cacheData.name = colorItem.text(this, device.getSku());
                }
            }
        }

        return hardCacheDataList;
    }

    public final List<HardCacheData> attachScenes(List<HardCacheData> hardCacheDataList) {
        for (int i = 0; i < hardCacheDataList.size(); i++) {
            HardCacheData cacheData = hardCacheDataList.get(i);
            // Only scene entries (type 2) are resolved; an id with no matching Scenes keeps the
            // object read from the device.
            if (cacheData.type == 2) {
                Scenes scene = findScene(cacheData.hardId);
                if (scene != null) {
                    cacheData.object = scene;
                }
            }
        }
        return hardCacheDataList;
    }

    public final Scenes findScene(int sceneId) {
        // Linear search over the scenes loaded in initAdapter; returns the first match by
        // hardIndex, or null.
        for (Scenes scene : sceneList) {
            if (scene.getHardIndex() == sceneId) {
                return scene;
            }
        }
        return null;
    }

    public final List<HardCacheData> appendAddButton(List<HardCacheData> hardCacheDataList) {
        // The type -1 entry is the grid's "+" button; updateFlow skips it and onActivityResult
        // takes it off the end and puts it back.
        HardCacheData add = new HardCacheData();
        add.type = -1;
        hardCacheDataList.add(add);
        return hardCacheDataList;
    }

    public final void initPopMenu() {
        List<PopMenuItem> menuItems = new ArrayList<>();
        // The ids 0, 1 and 2 are the cases in showPopMenu's click switch: delete, edit and rename.
        menuItems.add(new PopMenuItem(0, getResources().getString(R.string.delete), R.mipmap.icon_pop_delete));
        menuItems.add(new PopMenuItem(1, getResources().getString(R.string.mycolor_edit), R.mipmap.icon_pop_edit));
        menuItems.add(new PopMenuItem(2, getResources().getString(R.string.rename), R.mipmap.icon_pop_rename));

        PopMenuWindow.PopMenuBuilder builder = new PopMenuWindow.PopMenuBuilder(this);
        builder.setItems(menuItems);
        builder.setCornerRadius(10.0F);
        popMenu = builder.build();
    }

    public final void commitChanges(boolean refresh) {
        updateFlow.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable bb) {

                    }

                    @Override
                    public void onNext(Boolean success) {
                        // With refresh false (reorder or delete) a success stays silent; a false
                        // result does nothing in either case.
                        if (success && refresh) {
                            ToastUtil.INSTANCE.show(MycolorAc.this, R.string.update_success);
                            // The list is read back from the device, so the grid reflects
                            // what was actually stored (new colours get their hard ids there).
                            loadHardCache();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.INSTANCE.show(MycolorAc.this, getString(R.string.update_error));
                        // Only an add (refresh true) closes the screen on failure; after a failed
                        // reorder or delete the locally changed list stays on screen.
                        if (refresh) {
                            finish();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    //保存颜色名称编辑
    public final void renameColor(int position, String name) {
        // position is a grid position, so it indexes hardCacheList directly.
        HardCacheData cacheData = hardCacheList.get(position);
        //更新缓存中的颜色组的名称
        EditMutColor editMutColor = new EditMutColor(device.getMac(), cacheData.hardId, name);
        List<EditMutColor> mcolorList = SettingsStore.INSTANCE.getMcolorList(this);
        if (mcolorList == null) {
            // getMcolorList can return null when no names are stored yet; a new list is started
            // then.
            mcolorList = new ArrayList<>();
        }
        // Older entries for the same key stay in the store but are shadowed, because lookups take
        // the first match.
        mcolorList.add(0, editMutColor);
        SettingsStore.INSTANCE.saveMcolorList(this, mcolorList);
        //更新列表中的子项

        cacheData.name = name;
        // Only the name is stored locally; nothing is written to the device, and only this cell is
        // redrawn.
        adapter.notifyItemChanged(position);
    }

    public final void removeMutColor(int position) {
        List<EditMutColor> mcolorList = SettingsStore.INSTANCE.getMcolorList(this);
        if (mcolorList != null) {
            Iterator<EditMutColor> iterator = mcolorList.iterator();
            while (iterator.hasNext()) {
                EditMutColor color = iterator.next();
                // Matches on hardId alone, so saved names for that id are removed for every MAC.
                // It reads hardCacheList, so it must run before the entry is removed from the
                // list.
                if (color.getHardId() == hardCacheList.get(position).hardId) {
                    iterator.remove();
                }
            }
            SettingsStore.INSTANCE.saveMcolorList(this, mcolorList);
        }
    }

    public final void updatePopMenu(int type) {
        // Items are replaced on each long press: multi-colour groups (type 1) get delete, edit and
        // rename; every other type gets delete only.
        popMenu.clearItems();
        if (type != 1) {
            List<PopMenuItem> menuItems = new ArrayList<>();
            menuItems.add(new PopMenuItem(0, getResources().getString(R.string.delete), R.mipmap.icon_pop_delete));
            popMenu.addItems(menuItems);
        } else {
            List<PopMenuItem> menuItems = new ArrayList<>();
            menuItems.add(new PopMenuItem(0, getResources().getString(R.string.delete), R.mipmap.icon_pop_delete));
            menuItems.add(new PopMenuItem(1, getResources().getString(R.string.mycolor_edit), R.mipmap.icon_pop_edit));
            menuItems.add(new PopMenuItem(2, getResources().getString(R.string.rename), R.mipmap.icon_pop_rename));
            popMenu.addItems(menuItems);
        }
    }

    public final void showRenameDialog(final int position) {
        InputDialog.Builder builder = new InputDialog.Builder(this);
        builder.setTitle("Rename");
        builder.setHint(R.string.please_name_color);
        // Names are limited to 8 characters.
        builder.setMaxLength(8);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new InputDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String string) {
                // Confirm saves the typed name for this grid position; cancelling leaves
                // everything unchanged.
                renameColor(position, string);
            }
        });
        builder.setOnCancelListener(new InputDialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        InputDialog dialog = builder.create();
        dialog.show();
    }

    public final void showPopMenu(PopMenuWindow menu, View targetView, final int position) {
        // A second long press while the menu is open only closes it.
        if (menu.isShowing()) {
            menu.dismiss();
        } else {
            menu.show(targetView);
            // The listener is set on each show, so it uses the position of the entry that opened
            // the menu.
            menu.setOnItemClickListener((PopMenuItem menuItem, int pos) -> {
                switch (((PopMenuItem) menuItem).getId()) {
                    case 0:
                        // The entry is removed locally and the new order is written without a
                        // reload.
                        deleteColor(position);
                        commitChanges(false);
                        break;
                    case 1:
                        Intent startIntent = null;
                        // Each edit screen receives hardId minus 64 as startTag; for example
                        // hardId 70 gives 6.
                        int hardIndex = hardCacheList.get(position).hardId;
                        Log.i("MycolorAc", "showPopMenu: " + hardIndex);
                        // Matched with contains and checked top down, so the first branch whose
                        // code appears in the SKU decides the screen.
                        if (device.getSku().contains("E0303")) {
                            startIntent = new Intent(MycolorAc.this, CarSegmentedActivity.class);
                            startIntent.putExtra("startTag", hardIndex - 64);
                            startIntent.putExtra("BleDevice", device.getmDevice());
                            startIntent.putExtra("sku", device.getSku());
                            // Segment lists are passed on from this activity's own launching
                            // intent.
                            startIntent.putIntegerArrayListExtra("closeSegmentedGroup", getIntent().getIntegerArrayListExtra("closeSegmentedGroup"));
                        } else if (device.getSku().contains("E5A01") || device.getSku().contains("E5A02")) {
                            startIntent = new Intent(MycolorAc.this, CampSegmentedActivity.class);
                            startIntent.putExtra("startTag", hardIndex - 64);
                            startIntent.putExtra("BleDevice", device.getmDevice());
                            startIntent.putExtra("sku", device.getSku());
                            startIntent.putIntegerArrayListExtra("segmentedNum", getIntent().getIntegerArrayListExtra("segmentedNum"));
                        } else if (device.getSku().contains("E3B67") || device.getSku().contains("E3B68") || device.getSku().contains("E0606")) {
                            startIntent = new Intent(MycolorAc.this, SegmentedReaSceneActivity.class);
                            startIntent.putExtra("startTag", hardIndex - 64);
                            // This screen receives the whole BDevice under "mDevice"; the other
                            // screens get device.getmDevice() under "BleDevice".
                            startIntent.putExtra("mDevice", device);
                            startIntent.putExtra("sku", device.getSku());
                            startIntent.putIntegerArrayListExtra("segmentedNum", getIntent().getIntegerArrayListExtra("segmentedNum"));
                        } else if (device.getSku().contains("E0707") || device.getSku().contains("E4B08") || device.getSku().contains("E4B09")) {
                            startIntent = new Intent(MycolorAc.this, MoonSegmentedActivity.class);
                            startIntent.putExtra("startTag", hardIndex - 64);
                            startIntent.putExtra("BleDevice", device.getmDevice());
                            startIntent.putExtra("sku", device.getSku());
                            startIntent.putIntegerArrayListExtra("segmentedNum", getIntent().getIntegerArrayListExtra("segmentedNum"));
                        } else {
                            startIntent = new Intent(MycolorAc.this, SegmentedActivity.class);
                            startIntent.putExtra("startTag", hardIndex - 64);
                            startIntent.putExtra("BleDevice", device.getmDevice());
                            startIntent.putExtra("sku", device.getSku());
                            startIntent.putIntegerArrayListExtra("segmentedNum", getIntent().getIntegerArrayListExtra("segmentedNum"));
                        }

                        // Started without a result, so the grid is not reloaded after editing.
                        startActivity(startIntent);
                        break;
                    case 2:
                        showRenameDialog(position);
                        break;
                }
            });
        }
    }

    public final void deleteColor(int position) {
        //删除
        removeMutColor(position);
        hardCacheList.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No data, for example after backing out of the picker, leaves the grid and device
        // unchanged.
        if (data != null) {
            if (requestCode == 100) {
                DataAnalytics.Reporter.reportEvent("Color_Mycolor_Set", null);
                ArrayList<Integer> colorIds = data.getIntegerArrayListExtra("selected_color_id");
                ArrayList<Integer> sceneIds = data.getIntegerArrayListExtra("selected_scene_id");
                Log.i("MycolorAc", "onActivityResult: color " + colorIds.size());
                Log.i("MycolorAc", "onActivityResult: scene " + sceneIds.size());
                // The last entry is always the "+" entry after a load.
                int sizeNow = hardCacheList.size() - 1;
                //移除“+”按钮
                HardCacheData removedCache = hardCacheList.remove(sizeNow);

                Iterator<HardCacheData> caches = hardCacheList.iterator();
                while (caches.hasNext()) {
                    HardCacheData cacheData = caches.next();
                    // Only ids of 128 and above come from the picker's scene list; plain colours
                    // and groups below 128 are kept as they are.
                    if (cacheData.hardId >= 128) {
                        if (sceneIds.contains(cacheData.hardId)) {
                            int index = sceneIds.indexOf(cacheData.hardId);
                            if (index != -1) {
                                // remove(int) removes by position, which is why the index from
                                // indexOf is passed. Example: scenes 130 and 131 on the grid with
                                // picks [131, 0xb1] keep 131, drop 130 and leave [0xb1] to add.
                                sceneIds.remove(index);
                            }
                        } else {
                            caches.remove();
                        }
                    }
                }
                //设置普通颜色
                if (colorIds.size() > 0) {
                    // A user colour is picked when its index, its position set in initAdapter, is
                    // among colorIds.
                    if (myColorList != null) {
                        for (MyColorDataEntity colorItem : myColorList) {
                            if (colorIds.contains(colorItem.getIndex())) {
                                HardCacheData cacheData = new HardCacheData();
                                Scolor scolor = new Scolor();
                                scolor.setR(colorItem.getR());
                                scolor.setG(colorItem.getG());
                                scolor.setB(colorItem.getB());
                                cacheData.addSelected = true;
                                cacheData.object = scolor;
                                // addSelected marks the colour as not yet on the device, so
                                // updateFlow sends it with writeScolors instead of listing its id.
                                cacheData.hardId = scolor.getHardIndexId();
                                cacheData.type = 0;
                                hardCacheList.add(cacheData);
                            }
                        }
                    }
                    // Default colours are matched by their fixed indexes 20 to 27 in the same way.
                    for (MyColorDataEntity colorItem : defaultColorList) {
                        if (colorIds.contains(colorItem.getIndex())) {
                            HardCacheData cacheData = new HardCacheData();
                            Scolor scolor = new Scolor();
                            scolor.setR(colorItem.getR());
                            scolor.setG(colorItem.getG());
                            scolor.setB(colorItem.getB());
                            cacheData.addSelected = true;
                            cacheData.object = scolor;
                            cacheData.hardId = scolor.getHardIndexId();
                            cacheData.type = 0;
                            hardCacheList.add(cacheData);
                        }
                    }
                }
                // Remaining ids are new picks, classified by range from the top down: dynamic
                // effects, a skipped band, text effects, then scenes.
                for (Integer hardIndex : sceneIds) {
                    //动态
                    if (hardIndex >= 0xd0) {
                        // A dynamic id becomes an entry only when it is found in dynamicEffects.
                        for (DynamicEffectItemBean effetBean : dynamicEffects) {
                            if (hardIndex == effetBean.getHardIndex()) {
                                HardCacheData cacheData = new HardCacheData();
                                cacheData.object = effetBean;
                                cacheData.type = 5;
                                cacheData.hardId = effetBean.getHardIndex();
                                cacheData.addSelected = true;
                                hardCacheList.add(cacheData);
                            }
                        }
                        continue;
                    }
                    //0xc0~0xcf 不处理
                    if (hardIndex >= 0xc0) {
                        continue;
                    }
                    //文字
                    if (hardIndex >= 0xb0) {
                        // Example: 0xb3 gives text index 3; an index outside textEffects adds
                        // nothing.
                        int textIndex = hardIndex - 0xb0;
                        if (textIndex < textEffects.size() && textIndex >= 0) {
                            ColorItem colorItem = textEffects.get(textIndex);
                            HardCacheData cacheData = new HardCacheData();
                            cacheData.object = colorItem;
                            cacheData.hardId = hardIndex;
                            cacheData.name = colorItem.text(this, device.getSku());
                            cacheData.type = 6;
                            cacheData.addSelected = true;
                            hardCacheList.add(cacheData);
                        }
                        continue;
                    }
                    //场景
                    if (hardIndex >= 128) {
                        // The scene name is looked up from its resource name, so the entry shows a
                        // label before the device read-back.
                        for (Scenes scenes : sceneList) {
                            if (scenes.getHardIndex() == hardIndex) {
                                HardCacheData cacheData = new HardCacheData();
                                cacheData.object = scenes;
                                cacheData.type = 2;
                                cacheData.hardId = scenes.getHardIndex();
                                cacheData.name = getResources().getString(ResUtils.getStringId(this, scenes.getNameResid()));
                                cacheData.addSelected = true;
                                hardCacheList.add(cacheData);
                            }
                        }
                    }
                }
                //添加“+”按钮
                if (removedCache != null) hardCacheList.add(removedCache);

                // The grid shows the merged list, with "+" back at the end, before the device
                // write starts.
                adapter.notifyDataSetChanged();
                // The merged list is written to the device and read back from it.
                commitChanges(true);
            } else if (requestCode == 200) {
                // Only a successful scan is used; parseResult turns it into the id sent to the
                // share request.
                if (resultCode == Activity.RESULT_OK) {
                    shareScene(ScanResultHelper.INSTANCE.parseResult(data));
                }
            }
        }
    }

    public final void shareScene(String localId) {
        // bindUntilEvent ends the request when the activity pauses, so no share screen opens after
        // the user has left.
        ApiService.Companion.getInstance().getDiyShire(new RequestGetDiyShire("get-diy-shire", localId))
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Resp<GetDiyShireDataEntity>>() {
                    @Override
                    public void onSubscribe(Disposable bb) {

                    }

                    @Override
                    public void onNext(Resp<GetDiyShireDataEntity> diyShireRespon) {
                        // Only status 200 opens the share screen; other statuses and request
                        // errors show nothing.
                        if (diyShireRespon.getStatus() == 200) {
                            int modelqtype = Objects.requireNonNull(diyShireRespon.getData()).getDiyScene().getQtype();
                            // 类型 2、4、5 用 15，其余用 255
                            if (modelqtype == 2 || modelqtype == 4 || modelqtype == 5) {
                                diyShireRespon.getData().getDiyScene().setQtype(15);
                            } else {
                                diyShireRespon.getData().getDiyScene().setQtype(255);
                            }
                            // The adjusted scene is passed with this device to the share settings
                            // screen.
                            ShareSetActivity.Launcher.start(MycolorAc.this, device, diyShireRespon.getData().getDiyScene());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public final void applyHardId(int postition) {
        Observable.create((ObservableOnSubscribe<Boolean>) qa -> {
            // Starts the slot at this position by its hardId on an IO thread.
            boolean isSuccess = BleProtocolService.getInstance().startSceneAsync(hardCacheList.get(postition).hardId, device.getmDevice());
            qa.onNext(isSuccess);
            qa.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable bb) {

                    }

                    @Override
                    public void onNext(Object result) {
                        // The emitted value is not checked, so even a false result sets
                        // dataChanged.
                        dataChanged = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed start is treated as a lost connection: a toast is shown and the
                        // screen closes.
                        Toast.makeText(MycolorAc.this, getResources().getString(R.string.ble_connect_no), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onComplete() {
                    }
                }
        );
    }

    @Override
    public void finish() {
        // The event is posted after super.finish, and only if a slot was started while this screen
        // was open.
        super.finish();
        if (dataChanged) {
            EventBus.getDefault().post(new ReadModeEvent());
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onBleDataChanged(ModeBean modelBean) {
        // Only a disconnect of this screen's own device closes it; events for other devices are
        // ignored.
        super.onBleDataChanged(modelBean);
        //当前连接已断开，
        if (modelBean instanceof BleDisconnectEvent) {
            if (((BleDisconnectEvent) modelBean).isCurrentBle(device.getBleAdvName()))
                finish();
        }
    }
}
