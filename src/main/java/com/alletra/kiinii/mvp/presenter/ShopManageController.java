/*
 * Connects a shop-management screen to the ShopPresenter and PhotoUploadController helpers. Most
 * public methods check their arguments, raise numeric prompts on the inherited useCase handler and
 * start one asynchronous request; the callback then forwards the result through onHandleData under
 * a numeric key, or raises another prompt. The addressPage and goodsPage counters are shared: load
 * methods set them, and the append and getter methods read them, so an append call belongs to the
 * load whose page it carries. Express-template editing works in memory on ExpressToLocation
 * regions and their cities, setting checked and forbidden flags before adapters are told to
 * redraw. The first place of each extra moves into its default slot before publishing and back out
 * again when templates are prepared for display.
 */
package com.alletra.kiinii.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.base.controller.Controller;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.model.ExpressToLocation;
import com.alletra.kiinii.common.model.GoodsOfShop;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.model.OrderAppraise;
import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.model.ShopAmountAccount;
import com.alletra.kiinii.common.model.ShopCurrentBill;
import com.alletra.kiinii.common.model.ShopDetailInfo;
import com.alletra.kiinii.common.model.ShopExpressTemplate;
import com.alletra.kiinii.common.model.ShopMonthBillDetail;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.ImageUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.view.callback.ViewDataHandler;
import com.alletra.kiinii.presenter.PhotoUploadController;
import com.alletra.kiinii.presenter.ShopPresenter;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.express.OrderUtil;
import com.alletra.kiinii.shopping.view.EditExpressTemplateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no view references of its own: every outcome goes through useCase prompts and data keys,
 * adapters passed in, or EventBusUtils posts.
 */
public class ShopManageController extends Controller {
    /**
     * Built with the same context and handler as this controller in the constructor; every shop
     * request below goes through it.
     */
    private ShopPresenter shopApi;
    /**
     * Handles single and batch image uploads before a save. It is renewed and released together
     * with shopApi in resumePage and pausePage.
     */
    private PhotoUploadController imageUploader;

    /**
     * Written by loadAddressList, then read and advanced by appendAddressPage, so after an append
     * it holds the next page to request.
     */
    private int addressPage;
    /**
     * Shared by several loaders (templates, orders, sellable counts, goods by status, appraises);
     * whichever started last defines which page appendGoodsPage treats as the first.
     */
    private int goodsPage;

    public ShopManageController(Context context, ViewDataHandler onComplete) {
        super(context, onComplete);

        shopApi = new ShopPresenter(context, onComplete);
        imageUploader = new PhotoUploadController(context, onComplete);
    }

    /**
     * Sets checked and clears forbidden on each city whose name appears in cityNames, and returns
     * how many cities matched. Cities with no match keep their previous flags and are not
     * unchecked. Example: names [A, C] over cities [A, B, C] checks A and C, returns 2, and leaves
     * B as it was. The break makes a city count once even if its name repeats in cityNames.
     */
    private int markCheckedCities(List<String> cityNames, List<ExpressToLocation.City> cities) {
        if (CollectionUtils.isEmptyList(cityNames)
                || CollectionUtils.isEmptyList(cities)) {
            return 0;
        }

        int checkedCount = 0;
        for (int i = 0; i < cities.size(); i++) {
            ExpressToLocation.City city = cities.get(i);
            for (int j = 0; j < cityNames.size(); j++) {
                if (TextUtils.equals(city.getName(), cityNames.get(j))) {
                    city.setisChecked(true);
                    city.setForbidden(false);

                    checkedCount++;
                    break;
                }
            }
        }

        return checkedCount;
    }

    /**
     * Sends the template settings to modifyShopInfo and raises prompt 70 only for action 999; any
     * other action ends the chain silently.
     */
    private void submitTemplateSettings(final String id, final String title
            , String placesJson, String photos_suid) {
        shopApi.modifyShopInfo(id, title, placesJson, photos_suid
                , new BasicController.ResultCallback() {
                    @Override
                    public void onResult(int action, Object result) {
                        if (action == 999) {
                            useCase.onPrompt(70);
                        }
                    }
                });
    }

    /**
     * Uploads the images and then saves. With action 999, the suid string returned by the upload
     * is saved. With action 7, the local paths joined by ImageUtils.joinStrings are saved instead.
     * With any other action nothing is saved.
     */
    private void uploadImagesThenSave(final String id, final String title
            , final String placesJson, final List<String> imagePaths) {
        imageUploader.uploadImages(imagePaths
                , new BasicController.ResultCallback<String>() {
                    @Override
                    public void onResult(int action, String attachmentSuids) {
                        if (action == 999) {
                            submitTemplateSettings(id, title, placesJson, attachmentSuids);
                        } else if (action == 7) {
                            submitTemplateSettings(id, title, placesJson
                                    , ImageUtils.joinStrings(imagePaths));
                        }
                    }
                });
    }

    /**
     * Saves one goods record; action 999 raises prompt 1000176, action -1 raises prompt 1000177,
     * and other actions raise nothing.
     */
    private void submitGoods(GoodsOfShop good) {
        shopApi.saveGoodsOfShop(good
                , new BasicController.ResultCallback<HashMap<String, String>>() {
                    @Override
                    public void onResult(int action, HashMap<String, String> result) {
                        if (action == 999) {
                            useCase.onPrompt(1000176);
                        } else if (action == -1) {
                            useCase.onPrompt(1000177);
                        }
                    }
                });
    }

    /**
     * Unlike markCheckedCities, first clears forbidden on every non-null city, so cities missing
     * from cityNames end up unforbidden. Then it marks and counts the matches. Example: names [B]
     * over cities [A, B] leaves A unforbidden, forbids B and returns 1. Null city entries are
     * skipped and not counted.
     */
    private int markForbiddenCities(List<String> cityNames, List<ExpressToLocation.City> cities) {
        if (CollectionUtils.isEmptyList(cityNames)
                || CollectionUtils.isEmptyList(cities)) {
            return 0;
        }

        int forbiddenCount = 0;
        for (int i = 0; i < cities.size(); i++) {
            ExpressToLocation.City city = cities.get(i);
            if (city != null) {
                city.setForbidden(false);

                for (int j = 0; j < cityNames.size(); j++) {
                    if (TextUtils.equals(city.getName(), cityNames.get(j))) {
                        city.setForbidden(true);
                        forbiddenCount++;
                        break;
                    }
                }
            }
        }

        return forbiddenCount;
    }

    public void loadAddressList(int page, boolean refreshing) {
        // Stored before the request so that appendAddressPage, run when the data arrives, can tell
        // a first page (replace) from a later one (append).
        this.addressPage = page;

        if (refreshing) {
            useCase.onPrompt(2);
        }

        // The page size is fixed at 15 here and in every other paged request in this class.
        shopApi.getShopAddressList(page, 15
                , new BasicController.ResultCallback<List<Address>>() {
                    @Override
                    public void onResult(int action, List<Address> addresses) {
                        if (action == 999) {
                            useCase.onHandleData(33, addresses);
                            useCase.onPrompt(1);
                        }
                    }
                });
    }

    /**
     * showLoading is final so the callback can decide whether to raise the closing prompt 1 that
     * pairs with the opening prompt 2.
     */
    public void loadAmountAccounts(final boolean showLoading) {
        if (showLoading) {
            useCase.onPrompt(2);
        }

        shopApi.getShopAmountAccount(new BasicController.ResultCallback<List<ShopAmountAccount>>() {
            @Override
            public void onResult(int action, List<ShopAmountAccount> result) {
                if (action == 999) {
                    useCase.onHandleData(52, result);
                    if (showLoading){
                        useCase.onPrompt(1);
                    }
                }
            }
        });
    }

    /**
     * Delivers the current bill under key 51; the closing prompt 1 follows only for action 999.
     */
    public void loadCurrentBill() {
        useCase.onPrompt(2);

        shopApi.getShopCurrentBillInfo(new BasicController.ResultCallback<ShopCurrentBill>() {
            @Override
            public void onResult(int action, ShopCurrentBill result) {
                if (action == 999) {
                    useCase.onHandleData(51, result);
                    useCase.onPrompt(1);
                }
            }
        });
    }

    /**
     * Asks for the first page but forwards only its first Address, under the same key 33 that
     * loadAddressList uses for a whole list. A handler of key 33 can therefore receive either
     * type. Nothing is delivered when the page is empty.
     */
    public void loadDefaultAddress() {
        shopApi.getShopAddressList(1, 15, new BasicController.ResultCallback<List<Address>>() {
            @Override
            public void onResult(int action, List<Address> result) {
                if (action == 999
                        && CollectionUtils.isNotEmptyList(result)) {
                    useCase.onHandleData(33, result.get(0));
                }
            }
        });
    }

    /**
     * Delivers ShopDetailInfo under key 50; compare loadShopBaseInfo, which delivers the same type
     * under key 57.
     */
    public void loadShopDetail() {
        useCase.onPrompt(2);

        shopApi.getShopDetailInfo(new BasicController.ResultCallback<ShopDetailInfo>() {
            @Override
            public void onResult(int action, ShopDetailInfo result) {
                if (action == 999) {
                    useCase.onHandleData(50, result);
                    useCase.onPrompt(1);
                }
            }
        });
    }

    public void loadExpressTemplates(int page) {
        // Template paging shares goodsPage with the goods and order loaders rather than having its
        // own counter.
        this.goodsPage = page;

        useCase.onPrompt(2);

        shopApi.getShopExpressTemplateList(page, 15
                , new BasicController.ResultCallback<List<ShopExpressTemplate>>() {
                    @Override
                    public void onResult(int action, List<ShopExpressTemplate> result) {
                        if (action == 999) {
                            useCase.onHandleData(53, result);
                            useCase.onPrompt(1);
                        }
                    }
                });
    }

    /**
     * Unlike the other detail loaders, raises the closing prompt 1 for every action, not only
     * after a successful delivery.
     */
    public void loadShopBaseInfo() {
        useCase.onPrompt(2);

        shopApi.getShopInfo(new BasicController.ResultCallback<ShopDetailInfo>() {
            @Override
            public void onResult(int action, ShopDetailInfo result) {
                if (action == 999) {
                    useCase.onHandleData(57, result);
                }

                useCase.onPrompt(1);
            }
        });
    }

    /**
     * month is passed through unchanged; the result goes to key 55.
     */
    public void loadMonthBillDetail(String month) {
        useCase.onPrompt(2);

        shopApi.getShopMonthBillInfo(month, new BasicController.ResultCallback<ShopMonthBillDetail>() {
            @Override
            public void onResult(int action, ShopMonthBillDetail result) {
                if (action == 999) {
                    useCase.onHandleData(55, result);
                    useCase.onPrompt(1);
                }
            }
        });
    }

    /**
     * page is stored in goodsPage for a later appendGoodsPage; orders are delivered under key 54.
     */
    public void loadOrders(String state, final int page, boolean refreshing) {
        if (refreshing) {
            useCase.onPrompt(2);
        }

        this.goodsPage = page;

        shopApi.getShopOrders(state, page, 15
                , new BasicController.ResultCallback<List<Order>>() {
                    @Override
                    public void onResult(int action, List<Order> result) {
                        if (action == 999) {
                            useCase.onHandleData(54, result);
                            useCase.onPrompt(1);
                        }
                    }
                });
    }

    /**
     * The single order is delivered under key 6 together with prompt 1 for action 999.
     */
    public void loadOrderDetail(String orderId) {
        useCase.onPrompt(2);

        shopApi.getShopOrder(orderId, new BasicController.ResultCallback<Order>() {
            @Override
            public void onResult(int action, Order order) {
                if (action == 999) {
                    useCase.onHandleData(6, order);
                    useCase.onPrompt(1);
                }
            }
        });
    }

    /**
     * Reverses the removal done by publishExpressTemplate and saveTemplateForAddress by inserting
     * each extra's default_ at index 0 of its places, so the default shows as the first place.
     * Each call inserts again, so this should run once per freshly loaded list. Null templates and
     * null extras are skipped.
     */
    public void promoteDefaultPlaces(List<ShopExpressTemplate> templates) {
        if (CollectionUtils.isEmptyList(templates)) {
            return;
        }

        for (int i = 0; i < templates.size(); i++) {
            ShopExpressTemplate template = templates.get(i);
            if (template != null) {
                List<ShopExpressTemplate.Extra> extras = template.getMethod_extras();
                for (int j = 0; j < extras.size(); j++) {
                    ShopExpressTemplate.Extra extra = extras.get(j);
                    if (extra != null && extra.getDefault_() != null) {
                        extra.getPlaces().add(0, extra.getDefault_());
                    }
                }
            }
        }
    }

    /**
     * Marks the cities named by the place and then derives each region's flag from them. A region
     * is checked, and unforbidden, only when all of its cities matched. Example: a region with 3
     * cities of which 2 match stays unchecked; if all 3 match, it becomes checked. The adapter
     * redraws once at the end.
     */
    public void refreshCityCheckState(ShopExpressTemplate.Place place
            , SgkRecycleAdapter<ExpressToLocation> adapter
            , List<ExpressToLocation> locations) {
        if (CollectionUtils.isEmptyList(locations)
                || place == null
                || adapter == null) {
            return;
        }

        // The name list is split once and reused for every region.
        List<String> checkedCities = OrderUtil.splitPlaceNames(place);
        for (int i = 0; i < locations.size(); i++) {
            ExpressToLocation loc = locations.get(i);

            int checkedCount = markCheckedCities(checkedCities, loc.getCity());
            // A region with no cities gets a match count of 0 and is always left unchecked.
            if (checkedCount == 0
                    && CollectionUtils.isEmptyList(loc.getCity())) {
                loc.setChecked(false);
            } else {
                if (loc.getCity() == null
                        || checkedCount != loc.getCity().size()) {
                    loc.setChecked(false);
                } else {
                    loc.setChecked(true);
                    loc.setForbidden(false);
                }
            }
        }

        adapter.refreshNotify();
    }

    /**
     * Requires a template, a non-empty title and a from-address; otherwise it raises prompt 100099
     * and sends nothing.
     */
    public void publishExpressTemplate(ShopExpressTemplate template
            , String title, Address fromAddress, List<ShopExpressTemplate.Extra> extras) {
        if (template == null
                || TextUtils.isEmpty(title)
                || fromAddress == null) {
            useCase.onPrompt(100099);
            return;
        }

        // Moves the first place of each extra into default_ before serializing. This changes the
        // caller's extras list, whose places no longer hold that entry afterwards. Extras with no
        // places keep their current default_.
        for (int i = 0; i < extras.size(); i++) {
            ShopExpressTemplate.Extra extra = extras.get(i);
            if (CollectionUtils.isNotEmptyList(extra.getPlaces())) {
                extra.setDefault_(extra.getPlaces().remove(0));
            }
        }

        useCase.onPrompt(2);

        // The extras go to the server as Gson JSON together with the template id, title and the
        // address id from getAddress_id.
        shopApi.modifyExpressTemplate(template.getId(), title, fromAddress.getAddress_id()
                , GsonUtils.toJson(extras)
                , new BasicController.ResultCallback() {
                    @Override
                    public void onResult(int action, Object result) {
                        if (action == 999) {
                            useCase.onPrompt(70);
                            // On success, IndexedView(23) is posted on the event bus, the same
                            // index that saveTemplateForAddress posts after creating a template.
                            EventBusUtils.post(new IndexedView(23));
                        }
                    }
                });
    }

    /**
     * Float.compare rejects zero and negative amounts with prompt 100150. It also orders -0.0
     * below 0.0, so -0.0 is rejected as well.
     */
    public void applyWithdraw(String bankAccountSuid, float mount) {
        if (Float.compare(mount, 0) <= 0) {
            useCase.onPrompt(100150);
            return;
        }

        useCase.onPrompt(2);

        // The amount is sent as text through String.valueOf, so 12.5f becomes "12.5". Success
        // raises prompt 70 and posts IndexedView(20).
        shopApi.modifyOrderPrice(bankAccountSuid, String.valueOf(mount), new BasicController.ResultCallback() {
            @Override
            public void onResult(int action, Object result) {
                if (action == 999) {
                    useCase.onPrompt(70);
                    EventBusUtils.post(new IndexedView(20));
                }
            }
        });
    }

    public void saveBankAccount(String accountSuids
            , String bankName, String bankSuid
            , String subBankName, String bankAreaName, String accountNumber) {
        // All five bank fields must be non-empty. accountSuids is not checked and is passed
        // through as given.
        if (TextUtils.isEmpty(bankName)
                || TextUtils.isEmpty(bankSuid)
                || TextUtils.isEmpty(subBankName)
                || TextUtils.isEmpty(bankAreaName)
                || TextUtils.isEmpty(accountNumber)) {
            useCase.onPrompt(100099);
            return;
        }

        useCase.onPrompt(2);

        shopApi.modifyShopAddress(accountSuids, bankName, bankSuid, subBankName
                , bankAreaName, accountNumber, new BasicController.ResultCallback() {
                    @Override
                    public void onResult(int action, Object result) {
                        if (action == 999) {
                            useCase.onPrompt(70);
                        }
                    }
                });
    }

    // Delivery method 1 sends only the phone number; any other method is sent as 2 with from/to.
    public void submitExpressInfo(String orderId
            , String platformName, int deliveryMethod
            , String tel, String deliverFrom, String deliverTo) {
        // The platform name is required for both delivery methods.
        if (TextUtils.isEmpty(platformName)) {
            useCase.onPrompt(100099);
            return;
        }

        // Method 1 only needs the phone; any other value needs both the from and to fields. A
        // missing field raises prompt 100099 before anything is sent.
        if (1 == deliveryMethod) {
            if(TextUtils.isEmpty(tel)) {
                useCase.onPrompt(100099);
                return;
            }
        } else {
            if(TextUtils.isEmpty(deliverFrom)
                    || TextUtils.isEmpty(deliverTo)) {
                useCase.onPrompt(100099);
                return;
            }
        }

        useCase.onPrompt(2);

        // Unused fields are sent as empty strings, not null.
        if (deliveryMethod != 1){
            shopApi.modifyAlipayAmountAccount(orderId, platformName, 2, ""
                    , deliverFrom, deliverTo, new BasicController.ResultCallback() {
                        @Override
                        public void onResult(int action, Object result) {
                            if (action == 999) {
                                useCase.onPrompt(70);
                            }
                        }
                    });
        }else {
            shopApi.modifyAlipayAmountAccount(orderId, platformName, 1, tel
                    , "", "", new BasicController.ResultCallback() {
                        @Override
                        public void onResult(int action, Object result) {
                            if (action == 999) {
                                useCase.onPrompt(70);
                            }
                        }
                    });
        }
    }

    /**
     * Uploads productOfShopSuid first when it is a local path, then the images, then saves.
     */
    public void submitProductPhotos(final String productSuid, final String productTitle
            , final String productOfShopSuid, final List<String> imagePaths) {
        // The two ids and the title must be non-empty (prompt 100099), and at least one image path
        // is required (prompt 1000169).
        if (TextUtils.isEmpty(productSuid)
                || TextUtils.isEmpty(productTitle)
                || TextUtils.isEmpty(productOfShopSuid)) {
            useCase.onPrompt(100099);
            return;
        }

        if (CollectionUtils.isEmptyList(imagePaths)) {
            useCase.onPrompt(1000169);
            return;
        }

        useCase.onPrompt(2);

        // A slash in the value is what marks it as a local file path that has to be uploaded
        // first. A value without a slash is passed on unchanged. If that single upload does not
        // report 999, the chain stops and nothing is saved.
        if (productOfShopSuid.contains("/")) {
            imageUploader.uploadImage(productOfShopSuid
                    , new BasicController.ResultCallback<String>() {
                        @Override
                        public void onResult(int action, String newSuid) {
                            if (action == 999) {
                                uploadImagesThenSave(productSuid, productTitle
                                        , newSuid, imagePaths);
                            }
                        }
                    });
        } else {
            uploadImagesThenSave(productSuid, productTitle, productOfShopSuid, imagePaths);
        }
    }

    /**
     * Renews this controller's own subscriptions first and then those of both helpers; pausePage
     * releases the same three.
     */
    public void resumePage() {
        renewSubscriptions();

        shopApi.renewSubscriptions();
        imageUploader.renewSubscriptions();
    }

    /**
     * Counterpart of resumePage; requests that are still running are handled by the helpers'
     * release calls.
     */
    public void pausePage() {
        unsubscribeAll();

        shopApi.release();
        imageUploader.release();
    }

    /**
     * Flips the choice flag of the item at position and redraws the whole adapter. A null item or
     * a null adapter leaves everything unchanged.
     */
    public void toggleGoodsChoice(int position, SgkRecycleAdapter<GoodsOfShop> adapter) {
        if (adapter == null) {
            return;
        }

        GoodsOfShop goods = adapter.getData(position);
        if (goods != null) {
            goods.setIsChoice(!goods.isChoice());
            adapter.refreshNotify();
        }
    }

    /**
     * Writes the uploaded suids into good before saving it, so the caller's object is changed.
     * With action 7, it saves the joined local paths instead, as uploadImagesThenSave does.
     */
    public void uploadGoodsPhotosAndSave(final GoodsOfShop good
            , final List<String> photos) {
        useCase.onPrompt(2);

        imageUploader.uploadImages(photos, new BasicController.ResultCallback<String>() {
            @Override
            public void onResult(int action, String photoSuids) {
                if (action == 999) {
                    good.setPhotos_suid(photoSuids);
                    submitGoods(good);
                } else if (action == 7) {
                    good.setPhotos_suid(ImageUtils.joinStrings(photos));
                    submitGoods(good);
                }
            }
        });
    }

    /**
     * Sends the suid through receiveGoods and raises prompt 64 for action 999.
     */
    public void deleteGoods(String suid) {
        useCase.onPrompt(2);

        shopApi.receiveGoods(suid, new BasicController.ResultCallback() {
            @Override
            public void onResult(int action, Object result) {
                if (action == 999) {
                    useCase.onPrompt(64);
                }
            }
        });
    }

    /**
     * On page 1 the adapter contents are replaced, even by an empty or null list, which clears it.
     * On later pages only non-empty lists are appended. Prompt 100073 is raised for an empty page
     * whatever the page number.
     */
    public void appendGoodsPage(List newItems
            , SgkRecycleAdapter adapter) {
        if (adapter == null) {
            return;
        }

        if (CollectionUtils.isEmptyList(newItems)) {
            useCase.onPrompt(100073);
        }

        if (goodsPage == 1) {
            adapter.refreshNotify(newItems);
        } else if (CollectionUtils.isNotEmptyList(newItems)) {
            adapter.addAllNotify(newItems);
        }

        // Advanced on every call, including when nothing was appended. Example: a load with page
        // 1, followed by an append, leaves goodsPage at 2 for the next request.
        goodsPage++;
    }

    /**
     * Same replace-or-append rule as appendGoodsPage, using addressPage and the SgkBaseAdapter
     * methods, but with no prompt for an empty page.
     */
    public void appendAddressPage(List comingAddresses, SgkBaseAdapter adapter) {
        if (adapter == null) {
            return;
        }

        if (addressPage == 1) {
            adapter.refreshDataListNotify(comingAddresses);
        } else if (CollectionUtils.isNotEmptyList(comingAddresses)) {
            adapter.addAllItemsNotify(comingAddresses);
        }

        addressPage++;
    }

    /**
     * Builds the summary of chosen cities for the text view. A city counts only when it is checked
     * and not forbidden. A region whose cities all count collapses to its name and city count.
     * Example: region X with 3 cities all checked, and region Y with only Q checked, give "X(3)",
     * the separator, then "Q".
     */
    public void showCheckedCities(TextView displayer
            , List<ExpressToLocation> expressToLocations) {
        if (displayer == null) {
            return;
        }

        // With no regions, the format string is filled with an empty string rather than skipped.
        if (CollectionUtils.isEmptyList(expressToLocations)) {
            displayer.setText(String.format(getContext().getString(R.string.buy_express_checked_city_fmt)
                    , ""));
        } else {
            StringBuilder cities = new StringBuilder();
            for (int i = 0; i < expressToLocations.size(); i++) {
                ExpressToLocation express = expressToLocations.get(i);
                if (CollectionUtils.isNotEmptyList(express.getCity())) {
                    StringBuilder checkedCities = new StringBuilder();

                    int checkedCount = 0;
                    for (int j = 0; j < express.getCity().size(); j++) {
                        ExpressToLocation.City city = express.getCity().get(j);
                        if (city.isChecked() && !city.isForbidden()) {
                            if (checkedCities.length() > 0) {
                                checkedCities.append(OrderUtil.separator);
                            }

                            checkedCities.append(city.getName());
                            checkedCount++;
                        }
                    }

                    // A region with no counting cities adds nothing, not even a separator.
                    if (checkedCities.length() > 0) {
                        if (cities.length() > 0) {
                            cities.append(OrderUtil.separator);
                        }

                        if (checkedCount == express.getCity().size()) { /*whole region checked: show its name and city count*/
                            checkedCities.setLength(0);
                            cities.append(express.getName())
                                    .append("(")
                                    .append(express.getCity().size())
                                    .append(")");
                        } else {
                            cities.append(checkedCities.toString());
                        }
                    }
                }
            }

            displayer.setText(String.format(getContext().getString(R.string.buy_express_checked_city_fmt)
                    , cities.toString()));
        }
    }

    /**
     * Sends "refresh" for the goods' product. For action 999 it reloads page 1 of the given status
     * with loading shown. No request is made when the goods has no product.
     */
    public void refreshGoodsStatus(GoodsOfShop good, String goodsStatus) {
        if (good == null) {
            return;
        }

        useCase.onPrompt(2);

        Product product = good.getProduct();
        if (product != null) {
            shopApi.modifyGoodsStatus(product.getSuid(), "refresh"
                    , new BasicController.ResultCallback() {
                        @Override
                        public void onResult(int action, Object result) {
                            if (action == 999) {
                                loadGoodsByStatus(goodsStatus, 1, true);
                            }
                        }
                    });
        }
    }

    /**
     * Passes both values to rejectWithdraw and raises prompt 70 for action 999.
     */
    public void updateShopInfo(String shopSuid, String shopPhotoSuid) {
        useCase.onPrompt(2);

        shopApi.rejectWithdraw(shopSuid, shopPhotoSuid
                , new BasicController.ResultCallback() {
                    @Override
                    public void onResult(int action, Object result) {
                        if (action == 999) {
                            useCase.onPrompt(70);
                        }
                    }
                });
    }

    /**
     * After "unpublish" succeeds, it reloads the counts and the first "sellable" page. Both calls
     * reset goodsPage to 1.
     */
    public void unpublishGoods(GoodsOfShop goodsOfShop) {
        if (goodsOfShop == null) {
            return;
        }

        useCase.onPrompt(2);

        Product product = goodsOfShop.getProduct();
        if (product != null) {
            shopApi.modifyGoodsStatus(product.getSuid(), "unpublish"
                    , new BasicController.ResultCallback() {
                        @Override
                        public void onResult(int action, Object result) {
                            if (action == 999) {
                                loadSellableCounts(1);
                                loadGoodsByStatus("sellable", 1, true);
                            }
                        }
                    });
        }
    }

    /**
     * Forwards the cities to the editing view at index, and does nothing for an empty list or a
     * null view.
     */
    public void fillTemplateCities(int index, List<ExpressToLocation.City> cities
            , EditExpressTemplateView editingView) {
        if (CollectionUtils.isEmptyList(cities)
                || editingView == null) {
            return;
        }

        editingView.addPlace(index, cities);
    }

    /**
     * Sends the suid through approveWithdraw; prompt 70 follows for action 999.
     */
    public void removeAddress(String suid) {
        useCase.onPrompt(2);

        shopApi.approveWithdraw(suid, new BasicController.ResultCallback() {
            @Override
            public void onResult(int action, Object result) {
                if (action == 999) {
                    useCase.onPrompt(70);
                }
            }
        });
    }

    /**
     * Sends the status through cancelWithdraw. Success raises prompt 62 and posts IndexedView(20),
     * the same index applyWithdraw posts.
     */
    public void updateShopStatus(String shopStatus) {
        useCase.onPrompt(2);

        shopApi.cancelWithdraw(shopStatus, new BasicController.ResultCallback() {
            @Override
            public void onResult(int action, Object result) {
                if (action == 999) {
                    useCase.onPrompt(62);
                    EventBusUtils.post(new IndexedView(20));
                }
            }
        });
    }

    /**
     * Forbids every city already used by any extra of the template. Example: a region with 4
     * cities all used becomes forbidden; with 2 used, only those 2 cities are forbidden and the
     * region is not.
     */
    public void refreshTemplateCities(ShopExpressTemplate template
            , SgkRecycleAdapter<ExpressToLocation> adapter
            , List<ExpressToLocation> city_cache) {
        if (CollectionUtils.isEmptyList(city_cache)
                || template == null
                || adapter == null) {
            return;
        }

        // Names from all extras go into one list, so a city used by any extra is forbidden.
        List<ShopExpressTemplate.Extra> extras = template.getMethod_extras();
        List<String> templateCities = new ArrayList<>();
        if (CollectionUtils.isNotEmptyList(extras)) {
            for (int i = 0; i < extras.size(); i++) {
                ShopExpressTemplate.Extra extra = extras.get(i);
                List<ShopExpressTemplate.Place> places = extra.getPlaces();
                if (CollectionUtils.isNotEmptyList(places)) {
                    List<String> cities = OrderUtil.collectPlaceNames(getContext(), places);
                    if (cities != null) {
                        templateCities.addAll(cities);
                    }
                }
            }
        }

        for (int i = 0; i < city_cache.size(); i++) { /*标识禁止选区*/
            ExpressToLocation loc = city_cache.get(i);
            if (loc != null) {
                // Each region and city is unchecked before the forbidden flags are set, so no
                // earlier choice survives this refresh.
                loc.setChecked(false);
                for (int j = 0; loc.getCity() != null && j < loc.getCity().size(); j++) {
                    ExpressToLocation.City city = loc.getCity().get(j);
                    city.setisChecked(false);
                }

                int forbiddenCount = markForbiddenCities(templateCities, loc.getCity());
                if (forbiddenCount == 0) {
                    if (CollectionUtils.isEmptyList(loc.getCity())) {
                        loc.setForbidden(false);
                    } else {
                        loc.setForbidden(false);
                    }
                } else {
                    // A region is forbidden only when the count covers all of its cities.
                    loc.setForbidden(loc.getCity() != null &&
                            (forbiddenCount == loc.getCity().size()));
                }
            }
        }

        adapter.refreshNotify();
    }

    /**
     * Validates the title and address first (prompt 100099). Empty extras then return without any
     * prompt or request.
     */
    public void saveTemplateForAddress(String title, Address shopAddress
            , List<ShopExpressTemplate.Extra> extras) {
        if (TextUtils.isEmpty(title)
                || shopAddress == null) {
            useCase.onPrompt(100099);
            return;
        }

        if (CollectionUtils.isEmptyList(extras)) {
            return;
        }

        // Same default_ extraction as in publishExpressTemplate; it also changes the caller's
        // extras before they are serialized.
        for (int i = 0; i < extras.size(); i++) {
            ShopExpressTemplate.Extra extra = extras.get(i);
            if (CollectionUtils.isNotEmptyList(extra.getPlaces())) {
                extra.setDefault_(extra.getPlaces().remove(0));
            }
        }

        useCase.onPrompt(2);

        // Creates the template from the address's getItem_id and the serialized extras. Success
        // raises prompt 72 and posts IndexedView(23).
        shopApi.createExpressTemplate(title, shopAddress.getItem_id()
                , GsonUtils.toJson(extras)
                , new BasicController.ResultCallback() {
                    @Override
                    public void onResult(int action, Object result) {
                        if (action == 999) {
                            useCase.onPrompt(72);
                            EventBusUtils.post(new IndexedView(23));
                        }
                    }
                });
    }

    /**
     * Reuses modifyShopAddress with an empty first argument. The remaining values are positional, so
     * their order must match that call.
     */
    public void submitShopApplication(String suid, String shopName
            , String shopPhotoSuid, String shopDescribe
            , String merchantForm) {
        // All five values must be non-empty, or prompt 100099 is raised.
        if (TextUtils.isEmpty(suid)
                || TextUtils.isEmpty(shopName)
                || TextUtils.isEmpty(shopPhotoSuid)
                || TextUtils.isEmpty(shopDescribe)
                || TextUtils.isEmpty(merchantForm)) {
            useCase.onPrompt(100099);
            return;
        }

        useCase.onPrompt(2);

        shopApi.modifyShopAddress("", suid, shopName, shopPhotoSuid, shopDescribe
                , merchantForm, new BasicController.ResultCallback() {
                    @Override
                    public void onResult(int action, Object result) {
                        if (action == 999) {
                            useCase.onPrompt(72);
                        }
                    }
                });
    }

    /**
     * The template is removed from the adapter, by the same object reference, only after action
     * 999, so a failed delete leaves the list unchanged.
     */
    public void deleteExpressTemplate(ShopExpressTemplate selectedTemplate
            , SgkRecycleAdapter adapter) {
        if (selectedTemplate == null
                || adapter == null) {
            return;
        }

        useCase.onPrompt(2);

        shopApi.deleteExpressTemplate(selectedTemplate.getId(), new BasicController.ResultCallback() {
            @Override
            public void onResult(int action, Object result) {
                if (action == 999) {
                    useCase.onPrompt(56);
                    adapter.removeNotify(selectedTemplate);
                }
            }
        });
    }

    /**
     * After appendAddressPage this is the next page to request, not the one just shown.
     */
    public int getAddressPage() {
        return addressPage;
    }

    /**
     * Sets goodsPage and reads two counts from the result Bundle. Bundle.getInt gives 0 for a
     * missing key. The counts go to keys 77 and 78 after prompt 1.
     */
    public void loadSellableCounts(int page) {
        this.goodsPage = page;
        useCase.onPrompt(2);

        shopApi.getAllGoodsInfoOfShop(page, 15
                , new BasicController.ResultCallback<Bundle>() {
                    @Override
                    public void onResult(int action, Bundle result) {
                        if (action == 999) {
                            useCase.onPrompt(1);

                            int sellableCount = result.getInt("sellable_count");
                            useCase.onHandleData(77, sellableCount);

                            int viewonlyCount = result.getInt("viewonly_count");
                            useCase.onHandleData(78, viewonlyCount);
                        }
                    }
                });
    }

    /**
     * Returns null for empty input, but an empty list when regions exist and none of their cities
     * count. The list holds the same City objects as the regions.
     */
    public List<ExpressToLocation.City> collectCheckedCities(List<ExpressToLocation> extraAreas) {
        if (CollectionUtils.isEmptyList(extraAreas)) {
            return null;
        }

        List<ExpressToLocation.City> checkedCitites = new ArrayList<>();

        for (int i = 0; i < extraAreas.size(); i++) {
            ExpressToLocation loc = extraAreas.get(i);
            for (int j = 0; j < loc.getCity().size(); j++) {
                ExpressToLocation.City city = loc.getCity().get(j);
                if (city.isChecked() && !city.isForbidden()) {
                    checkedCitites.add(city);
                }
            }
        }

        return checkedCitites;
    }

    /**
     * The request reads goodsPage, which has just been set to page, so both hold the same value
     * here.
     */
    public void loadGoodsByStatus(String goodsStatus, int page, boolean showLoading) {
        this.goodsPage = page;

        if (showLoading) {
            useCase.onPrompt(2);
        }

        shopApi.getGoodsListOfShop(goodsStatus, goodsPage, 15
                , new BasicController.ResultCallback<List<GoodsOfShop>>() {
                    @Override
                    public void onResult(int action, List<GoodsOfShop> result) {
                        if (action == 999) {
                            useCase.onHandleData(48, result);
                            // The empty-result prompt is raised after the (empty) list has been
                            // delivered, so the receiver still sees key 48.
                            if (CollectionUtils.isEmptyList(result)) {
                                useCase.onPrompt(100073);
                            }
                        }

                        // Prompt 1 is raised for every action, including failures.
                        useCase.onPrompt(1);
                    }
                });
    }

    /**
     * Asks for "creation" details for the site type and delivers them under key 63.
     */
    public void loadPublishAttributes(String siteType) {
        shopApi.getShopOrderDetail("creation", siteType
                , new BasicController.ResultCallback<HashMap<String, String>>() {
                    @Override
                    public void onResult(int action, HashMap<String, String> result) {
                        if (action == 999) {
                            useCase.onHandleData(63
                                    , result);
                            useCase.onPrompt(1);
                        }
                    }
                });
    }

    /**
     * Sends the stored user token from SessionManager with the request; appraises are delivered
     * under key 16, and the page is recorded in goodsPage.
     */
    public void loadOrderAppraises(int page, String goodSuid) {
        this.goodsPage = page;

        useCase.onPrompt(2);

        shopApi.getShopAppraises(getContext(), SessionManager.getUserToken(getContext())
                , goodSuid, page, 15
                , new BasicController.ResultCallback<List<OrderAppraise>>() {
                    @Override
                    public void onResult(int action, List<OrderAppraise> result) {
                        if (action == 999) {
                            useCase.onHandleData(16
                                    , result);
                            useCase.onPrompt(1);
                        }
                    }
                });
    }

    /**
     * Holds the last page set by a loader, or the next one once appendGoodsPage has run.
     */
    public int getGoodsPage() {
        return goodsPage;
    }

    /**
     * Same "creation" request as loadPublishAttributes, but through getShopOrderDetailByKey and
     * delivered under key 62.
     */
    public void loadCreationAttributes(String siteType) {
        shopApi.getShopOrderDetailByKey("creation", siteType
                , new BasicController.ResultCallback<HashMap<String, String>>() {
                    @Override
                    public void onResult(int action, HashMap<String, String> result) {
                        if (action == 999) {
                            useCase.onHandleData(62
                                    , result);
                            useCase.onPrompt(1);
                        }
                    }
                });
    }

    /**
     * Sends the result to a key chosen by optionKey: "sales_types" goes to 59, "styles" to 60 and
     * "occasions" to 61. Any other key delivers nothing but still raises prompt 1.
     */
    public void loadProductOptions(final String optionKey) {
        shopApi.getShopOrderDetailById(optionKey
                , new BasicController.ResultCallback<HashMap<String, String>>() {
                    @Override
                    public void onResult(int action, HashMap<String, String> result) {
                        if (action == 999) {
                            if (TextUtils.equals(optionKey, "sales_types")) {
                                useCase.onHandleData(59
                                        , result);
                            } else if (TextUtils.equals(optionKey, "styles")) {
                                useCase.onHandleData(60
                                        , result);
                            } else if (TextUtils.equals(optionKey, "occasions")) {
                                useCase.onHandleData(61
                                        , result);
                            }

                            useCase.onPrompt(1);
                        }
                    }
                });
    }
}
