/*
 * Runs the checkout screen: it shows one or two goods with prices, lets the user pick a goods card
 * and a payment method, then posts an order and either shows a scan-to-pay image (types 3 and 4)
 * or launches a WeChat pay request. Goods data comes from BaseApplication.goodsCache or, when that
 * is null, from getGoods, which also fills the cache; updatePriceViews then fills the price views
 * and picks a default pay type. The hb dialog state lives in the DataUtil keys "hb_used",
 * "hb_back" and "first_back". onCreate resets the first two, onDestroy resets "hb_used" and
 * "first_back", and they drive the button text, the order's use_ticket and what the back key does.
 * An ad list loads at the same time and feeds a scrolling view.
 */
package com.evmetec.wxhfds.ui

import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton

import cn.iwgang.countdownview.CountdownView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.maning.mndialoglibrary.view.MNHudProgressWheel
import com.evmetec.wxhfds.R
import com.evmetec.wxhfds.VOModel.VOAdResponse
import com.evmetec.wxhfds.VOModel.VOGoodsResponse
import com.evmetec.wxhfds.VOModel.VOPayResponse
import com.evmetec.wxhfds.VOModel.VOUserResponse
import com.evmetec.wxhfds.api.ApiClient
import com.evmetec.wxhfds.api.ApiService
import com.evmetec.wxhfds.base.BaseActivity
import com.evmetec.wxhfds.base.BaseApplication
import com.evmetec.wxhfds.common.ErrorConsumer
import com.evmetec.wxhfds.widget.MyLimitScrollAdapter
import com.evmetec.wxhfds.widget.UpScrollView
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.wxpay.helper.WxPayHelper
import com.wxpay.helper.WxPayManager
import com.zhaisoft.lib.wechat.helper.DataUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

class ActivityPrePay : BaseActivity() {
    private val adList = ArrayList<VOAdResponse.VOAd>()
    /**
     * Sent as the id of the goods request; defaults to 1 and is replaced by the "id" int extra
     * when extras exist.
     */
    private var itemId = 1
    /**
     * Starts non-null, but onCreate later assigns the cache value, so it can become null before
     * updatePriceViews or loadGoods runs.
     */
    private var goods: VOGoodsResponse.VOGoods? = VOGoodsResponse.VOGoods()
    /**
     * Only updatePriceViews refreshes this, so the back-key and hb checks see an empty list until
     * prices have been drawn.
     */
    private var goodsList: List<VOGoodsResponse.VOGood>? = ArrayList()
    var payType = -1//支付方式，-1为未选择
    //-1未选 1支付宝 2微信 3付款码1 4付款码2
    var goodsIndex = 0//选择的商品下标

    /**
     * Built on first use by showHbDialog and then kept for reuse; dismissHbDialog does nothing
     * while it is null.
     */
    private var hbDialog: Dialog? = null

    private fun dismissHbDialog(){
        hbDialog?.dismiss()
    }

    /**
     * The request body is the JSON of a VOUser holding only the stored token and itemId. On
     * success the data goes both to the field and to the app-wide cache, so later screens skip
     * this request.
     */
    private fun loadGoods() {
        val vou = VOUserResponse.VOUser()
        vou.token = DataUtil.getKey("user.token")
        vou.id = itemId

        val usrReq = Gson().toJson(vou)
        val usrBody = RequestBody.create(MediaType.parse("application/json"), usrReq)

        ApiClient.getRetrofit().create(ApiService::class.java).getGoods(usrBody)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindToLifecycle())
            .subscribe({
                val data = it.data
                goods = data
                BaseApplication.instance.goodsCache = data // 缓存goods数据
                // An empty goods list finishes the activity, but updatePriceViews still runs on
                // the finishing screen.
                if (data.goods_list.size == 0) {
                    findViewById<LinearLayout>(R.id.ll_pay).visibility = View.VISIBLE
                    finish()
                } else {
                    findViewById<LinearLayout>(R.id.ll_pay).visibility = View.VISIBLE
                }
                updatePriceViews()
            }, ErrorConsumer.INSTANCE)
    }

    /**
     * Only lists of size 1 or 2 are drawn; any other size leaves the price views as laid out, yet
     * the pay rows are still updated.
     */
    private fun updatePriceViews() {
        goodsList = goods?.goods_list
        if (goodsList != null && goodsList!!.size == 2) {
            goodsList!![0].let {
                findViewById<TextView>(R.id.price1).text = it.price
                findViewById<TextView>(R.id.price2).text = "￥" + it.market_price
                // Assigning flags replaces every other paint flag with the strike-through flag
                // alone.
                findViewById<TextView>(R.id.price2).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            }
            goodsList!![1].let {
                findViewById<TextView>(R.id.price3).text = it.price
                findViewById<TextView>(R.id.price4).text = "￥" + it.market_price
                findViewById<TextView>(R.id.price4).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            }
        } else if (goodsList != null && goodsList!!.size == 1) {
            goodsList!![0].let {
                findViewById<TextView>(R.id.price1).text = it.price
                findViewById<TextView>(R.id.price2).text = "￥" + it.market_price
                findViewById<TextView>(R.id.price2).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                // With a single goods item the second card is hidden, so goodsIndex can only be
                // set to 0 by a tap.
                findViewById<LinearLayout>(R.id.ll_card2).visibility = View.GONE
            }
        }
        updatePayButtonText()

        findViewById<LinearLayout>(R.id.ll_pay_WX).visibility = View.VISIBLE
        // The elvis binds tighter than <, so a null pay_type counts as 0 and takes this branch.
        // With four or more entries no row is changed and payType becomes 1 without any check icon
        // being updated.
        if (goods?.pay_type?.size ?: 0 < 4) {
            // singleOrNull yields null both when the id is absent and when it appears twice, so a
            // duplicated id hides its row. For ids ["2","3"]: the ZFB row is hidden and payType
            // becomes 2, the WX and code1 rows are shown, and code2 is hidden. When "1" is present
            // payType is set directly, so no icon shows as checked.
            if (goods?.pay_type?.singleOrNull { it?.id == "1" } != null) {
                payType = 1
                findViewById<LinearLayout>(R.id.ll_pay_ZFB).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_pay_ZFB).visibility = View.GONE
                // 默认选中微信
                selectPayType(2)
            }
            if (goods?.pay_type?.singleOrNull { it?.id == "2" } != null) {
                findViewById<LinearLayout>(R.id.ll_pay_WX).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_pay_WX).visibility = View.GONE
            }
            if (goods?.pay_type?.singleOrNull { it?.id == "3" } != null) {
                findViewById<LinearLayout>(R.id.ll_pay_code1).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_pay_code1).visibility = View.GONE
            }
            if (goods?.pay_type?.singleOrNull { it?.id == "4" } != null) {
                findViewById<LinearLayout>(R.id.ll_pay_code2).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_pay_code2).visibility = View.GONE
            }
        } else {
            payType = 1
        }
    }

    /**
     * A hidden existing dialog is simply shown again. If it is already showing, the code falls
     * through and a new dialog replaces the reference.
     */
    private fun showHbDialog() {
        if (hbDialog != null) {
            //检测弹框是否显示
            if (!hbDialog!!.isShowing) {
                hbDialog!!.show()
                return
            }
        }

        val view = LayoutInflater.from(this).inflate(R.layout.dialog_good_hb, null)

        hbDialog = Dialog(this, R.style.pub_dialog).also {
            it.setContentView(view)
            it.window!!.setGravity(Gravity.CENTER)
            it.setCanceledOnTouchOutside(false)
            it.show()
            // The width is applied after show(), so the dialog spans the full display width.
            val defaultDisplay = windowManager.defaultDisplay
            val layoutParams = it.window!!.attributes
            layoutParams.width = defaultDisplay.width
            it.window!!.attributes = layoutParams
        }

        // Only keyCode is checked, not the action, so this runs for both the down and up events of
        // one back press. Returning false leaves the event to the dialog's default handling.
        hbDialog?.setOnKeyListener { dialog, keyCode, event ->
            //点击返回键
            if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
                hbDialog!!.dismiss()
                DataUtil.saveKey("hb_back", "1")
            }
            return@setOnKeyListener false
        }

        //关闭优惠券
        view.findViewById<View>(R.id.im_close).setOnClickListener {
            hbDialog!!.dismiss()
        }

        //使用优惠券
        view.findViewById<View>(R.id.im_use).setOnClickListener {
            // Setting "hb_used" to "1" makes updatePayButtonText show the fixed ￥88 text while
            // card 0 is selected. It also makes the next order carry use_ticket "1".
            DataUtil.saveKey("hb_used", "1")
            updatePayButtonText()
            hbDialog!!.dismiss()
            DataUtil.saveKey("hb_back", "0")
        }

        // Every dismissal, including the close, use and back-key paths, ends with "hb_back" set to
        // "0".
        hbDialog?.setOnDismissListener {
            DataUtil.saveKey("hb_back", "0")
        }
    }

    /**
     * Applies the same gate as the first branch of finishOrShowHb. It shows the dialog only for
     * card 0 priced "98" or "88" when "user.show_ticket" is "1" and "hb_used" is not yet "1", and
     * it finishes when the list is empty.
     */
    private fun checkHongbao(){
        if (goodsList != null && goodsList!!.isNotEmpty()) {
            if (goodsIndex == 0 && ("98" == goodsList!![0].price || "88" == goodsList!![0].price)) {
                if ("1" == DataUtil.getKey("user.show_ticket")) {
                    if ("1" != DataUtil.getKey("hb_used")) {
                        showHbDialog()
                    }
                }
            }
        } else {
            finish()
        }
    }

    /**
     * Card 0 with "hb_used" at "1" always shows ￥88. Otherwise the price of the selected item is
     * used, so goodsIndex 1 with price "128" gives "立即下单（￥128）". With no goods list the text is
     * left unchanged.
     */
    private fun updatePayButtonText() {
        if (goodsIndex == 0) {
            if ("1" == DataUtil.getKey("hb_used")) {
                findViewById<Button>(R.id.button)?.text = "立即下单（￥88）"
                return
            }
        }
        if (goods?.goods_list == null) return
        findViewById<Button>(R.id.button)?.let {
            it.text = "立即下单（￥${goods?.goods_list!![goodsIndex]?.price}）"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_pay)
        findViewById<TextView>(R.id.title).text = "支付"
        // Clears flags left by an earlier visit, so the button text and use_ticket start from the
        // undiscounted state.
        DataUtil.saveKey("hb_used", "0")
        DataUtil.saveKey("hb_back", "0")

        swipeBackLayout.setEnableGesture(false)
        intent.extras.let {
            if (it != null) {
                itemId = it.getInt("id")
                // This value is overwritten a few lines below by the cache value, even when the
                // cache is null.
                goods = it.getSerializable("model") as VOGoodsResponse.VOGoods?
            }
        }

        findViewById<ImageView>(R.id.return_index)?.setOnClickListener {
            finishOrShowHb()
        }

        //set countdown time
        findViewById<CountdownView>(R.id.timeView)?.apply {
            visibility = View.VISIBLE
            // 3599000 ms is 59 min 59 s.
            start(3599000L)
        }

        findViewById<Button>(R.id.button)?.setOnClickListener { submitPayment() }

        findViewById<LinearLayout>(R.id.ll_card1).setOnClickListener {
            goodsIndex = 0
            updatePayButtonText()
        }

        findViewById<LinearLayout>(R.id.ll_card2).setOnClickListener {
            goodsIndex = 1
            updatePayButtonText()
        }

        // 支付宝
        findViewById<LinearLayout>(R.id.ll_pay_ZFB).setOnClickListener {
            selectPayType(1)
        }
        // 微信
        findViewById<LinearLayout>(R.id.ll_pay_WX).setOnClickListener {
            selectPayType(2)
        }
        // 付款码1
        findViewById<LinearLayout>(R.id.ll_pay_code1).setOnClickListener {
            selectPayType(3)
        }
        // 付款码2
        findViewById<LinearLayout>(R.id.ll_pay_code2).setOnClickListener {
            selectPayType(4)
        }

        // Both of these buttons record a tracking event, close the dialog if it exists and leave
        // the screen.
        findViewById<AppCompatButton>(R.id.button1).setOnClickListener {
            BaseApplication.instance.track("login")
            dismissHbDialog()
            finish()
        }
        findViewById<AppCompatButton>(R.id.button2).setOnClickListener {
            BaseApplication.instance.track("baidu")
            dismissHbDialog()
            finish()
        }

        // 优先从缓存获取商品数据
        goods = BaseApplication.instance.goodsCache
        // A cached goods object skips the network request entirely and goes straight to drawing.
        if (goods != null) {
            updatePriceViews()
        } else {
            loadGoods()
        }

        // 加载广告
        val adv = VOAdResponse.VOAd()
        val advReq = Gson().toJson(adv)
        val advBody = RequestBody.create(MediaType.parse("application/json"), advReq)

        // The map step copies the ad items into adList on the io thread only when the response
        // succeeds. The adapter is bound on the main thread either way, so a failed response binds
        // an empty list.
        ApiClient.getRetrofit().create(ApiService::class.java).getAdList(advBody)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map {
                if (it.isSuccess) {
                    it.data.forEach { item ->
                        adList.add(item)
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindToLifecycle())
            .subscribe({
                val upScroll = findViewById<UpScrollView>(R.id.upScroll)
                val adapter = MyLimitScrollAdapter(this)
                upScroll.setDataAdapter(adapter)
                adapter.setDatas(adList)
                upScroll.startScroll()
            }, ErrorConsumer.INSTANCE)
    }

    /**
     * "hb_back" is not reset here; onCreate resets it on the next visit.
     */
    override fun onDestroy() {
        super.onDestroy()
        DataUtil.saveKey("hb_used", "0")
        DataUtil.saveKey("first_back", "0")
        dismissHbDialog()
    }

    /**
     * The back key never reaches super here. When "first_back" is not "1" the decision goes to
     * finishOrShowHb; otherwise the dialog is closed and the screen finishes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("1" != DataUtil.getKey("first_back")){
                finishOrShowHb()
            }else{
                dismissHbDialog()
                finish()
            }
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    // 提交支付
    private fun submitPayment() {

        val checkbox: CheckBox = findViewById(R.id.checkbox)

        if (!checkbox.isChecked) {
            showToast("请同意'用户协议和隐私条款'")
            return
        }

        if (payType == -1) {
            showToast("请选择支付方式！")
            return
        }
        if (goodsIndex == -1) {
            showToast("请选择好商品！")
            return
        }
        // 禁止重复支付
        val btn = findViewById<Button>(R.id.button)
        btn?.isEnabled = false

        // 下单、唤起支付
        if (payType == 3 || payType == 4) {
            showDialog("")
        }

        val pay = VOPayResponse.VOPay()

        // The discount flag is sent as the stored string, "1" or "0" as set by this screen.
        pay.use_ticket = DataUtil.getKey("hb_used")

        pay.pay_type = payType
        // A missing or empty goods list sends goods_id 1 instead of indexing the list.
        if ((goods?.goods_list?.size ?: 0) > 0) {
            pay.goods_id = goods?.goods_list!![goodsIndex].id
        } else {
            pay.goods_id = 1
        }


        val request = Gson().toJson(pay)
        val body = RequestBody.create(MediaType.parse("application/json"), request)

        ApiClient.getRetrofit().create(ApiService::class.java).createPayOrder(body)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { response -> response }
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindToLifecycle())
            .subscribe({ response ->
                findViewById<Button>(R.id.button)?.isEnabled = true
                if (pay.pay_type == 3 || pay.pay_type == 4) {
                    showQrCodeDialog(pay, response)
                } else {
                    startWxPay(response)
                }
            }, {
                findViewById<Button>(R.id.button)?.isEnabled = true
            })
    }

    /**
     * All four icons are reset before one is checked. A value outside 1–4 is still stored but
     * leaves every icon unchecked.
     */
    private fun selectPayType(type: Int) {
        payType = type
        //重置选项
        findViewById<ImageView>(R.id.iv_pay_ZFB).setImageResource(R.drawable.uncheck)
        findViewById<ImageView>(R.id.iv_pay_WX).setImageResource(R.drawable.uncheck)
        findViewById<ImageView>(R.id.iv_pay_code1).setImageResource(R.drawable.uncheck)
        findViewById<ImageView>(R.id.iv_pay_code2).setImageResource(R.drawable.uncheck)
        when (type) {
            1 -> {
                findViewById<ImageView>(R.id.iv_pay_ZFB).setImageResource(R.drawable.check)
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_pay_WX).setImageResource(R.drawable.check)
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_pay_code1).setImageResource(R.drawable.check)
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_pay_code2).setImageResource(R.drawable.check)
            }
        }
    }

    /**
     * The hb dialog is offered only for card 0 priced "98" or "88" with "user.show_ticket" at "1".
     * If "hb_used" is not "1" the dialog is shown; if it is "1" and "hb_back" is "0", "hb_back" is
     * set to "1" and the dialog is shown again. Every other case finishes the activity.
     */
    private fun finishOrShowHb(){
        if (goodsList != null && goodsList!!.isNotEmpty()) {
            if (goodsIndex == 0 && ("98" == goodsList!![0].price || "88" == goodsList!![0].price)) {
                if ("1" == DataUtil.getKey("user.show_ticket")) {
                    if ("1" != DataUtil.getKey("hb_used")) {
                        showHbDialog()
                    } else if ("0" == DataUtil.getKey("hb_back")){
                        DataUtil.saveKey("hb_back", "1")
                        showHbDialog()
                    }else{
                        finish()
                    }
                } else {
                    finish()
                }
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Glide loads pay_url into the image while the progress wheel spins, and QrCodeLoadListener
     * hides the wheel once the image is ready. "支付完成" closes the hb dialog and finishes the
     * screen; "关闭" only re-enables the order button.
     */
    private fun showQrCodeDialog(pay: VOPayResponse.VOPay, vo: VOPayResponse) {
        if (pay.pay_type == 3 || pay.pay_type == 4) {
            val li = LayoutInflater.from(this)
            val image = li.inflate(R.layout.image_view, null)
            val iv = image.findViewById<ImageView>(R.id.image)
            val progressWheel = image.findViewById<MNHudProgressWheel>(R.id.progress)

            Glide.with(this)
                .load(vo.data.pay_url)
                .listener(QrCodeLoadListener(progressWheel))
                .into(iv)
            val builder = AlertDialog.Builder(this)
            builder.setTitle("请扫码支付")
            builder.setView(image)
            builder.setNegativeButton(
                "支付完成"
            ) { dialog, which ->
                dismissHbDialog()
                finish()
            }
            builder.setPositiveButton("关闭"
            ) { dialog, which ->
                //恢复下单按钮
                findViewById<Button>(R.id.button)?.isEnabled = true
            }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }

    // 唤起微信支付
    private fun startWxPay(response: VOPayResponse) {
        val data = response.data
        val appid = data.appid
        val mchId = data.mch_id
        val prepayId = data.prepay_id
        val noncestr = data.noncestr
        val timestamp = data.timestamp
        val sign = data.sign
        val helper = WxPayHelper.getInstance(this)
        val callback = object : WxPayHelper.PayCallback {
            override fun onError(code: Int, message: String) {
                showToast(message)
            }
        }
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(mchId) && !TextUtils.isEmpty(prepayId)
            && !TextUtils.isEmpty(noncestr) && !TextUtils.isEmpty(timestamp) && !TextUtils.isEmpty(sign)
        ) {
            val manager = WxPayManager.getInstance(helper.context)
            manager.callback = callback
            // The API object is created without an app id and registered with the server's appid
            // before any request is sent.
            val api = WXAPIFactory.createWXAPI(manager.context, null)
            manager.wxApi = api
            api.registerApp(appid)
            // 检查是否安装了微信客户端
            var wechatInstalled = false
            // The app counts as installed only if a package named "com.tencent.mm" is listed, the
            // SDK also reports it installed, and its supported API level reaches
            // PAY_SUPPORTED_SDK_INT.
            val installedPackages = manager.context.packageManager.getInstalledPackages(0)
            if (installedPackages != null) {
                for (packageInfo in installedPackages) {
                    if (packageInfo.packageName == "com.tencent.mm") {
                        wechatInstalled = true
                        break
                    }
                }
            }
            if (!(wechatInstalled && api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT)) {
                callback.onError(1, "未安装微信或者微信版本过低")
            } else {
                val req = PayReq()
                req.appId = appid
                req.partnerId = mchId
                req.prepayId = prepayId
                // "Sign=WXPay" is the fixed package value of a WeChat app-pay request; the other
                // fields come unchanged from the order response.
                req.packageValue = "Sign=WXPay"
                req.nonceStr = noncestr
                req.timeStamp = timestamp
                req.sign = sign
                api.sendReq(req)
            }
        } else {
            callback.onError(2, "参数异常")
        }
    }
}
