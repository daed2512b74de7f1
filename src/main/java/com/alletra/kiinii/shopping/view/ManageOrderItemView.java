/*
 * Builds a vertical card for one order on the managing side and fills it through setters. From top
 * to bottom it holds the goods block, a row with the count and the total, an express block, an
 * optional message, the buyer and order details, and a right-aligned pair of action buttons. All
 * child views are created once in initAttrs and kept in fields that the setters write into.
 * bindOrderStatus stores the status and the order, relabels or hides the buttons and sets the
 * status text on the goods block. Button clicks then read that stored state in handleButtonAction
 * to choose an event code for onItemClick. Each bindOrderStatus call hides the express block, so
 * showing it needs a setExpressVisible call afterwards.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.model.ShoppingCart;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ManageOrderItemView extends BLinearLayout implements View.OnClickListener {

	private static final String TAG = ManageOrderItemView.class.getSimpleName();

	/**
	 * 商品
	 */
	private OrderGoods goodsView;
	/**
	 * 商品数量
	 */
	private TextView goodsCountView;
	/**
	 * 商品总额
	 */
	private TextView totalPriceView;
	/**
	 * 快递信息
	 */
	private OrderExpressView expressView;
	/**
	 * 快递信息和留言样式分隔线
	 */
	private View messageDivider;
	/**
	 * 留言
	 */
	private TextView messageView;
	/**
	 * 买家名字
	 */
	private TextView buyerNameView;
	/**
	 * 买家地址
	 */
	private TextView buyerAddressView;
	/**
	 * 订单创建时间
	 */
	private TextView orderTimeView;
	/**
	 * 订单编号
	 */
	private TextView orderSerialNumView;
	/**
	 * 按钮和订单信息之间的分隔线
	 */
	private View buttonDivider;
	/**
	 * 按钮视图
	 */
	private LinearLayout buttonLayout;

	/**
	 * 左边按钮（取消订单，查看状态）
	 */
	private TextView leftButton;
	/**
	 * 右边按钮（修改价格，退货，处理申请）
	 */
	private TextView rightButton;
	/**
	 * 当前订单的状态
	 */
	private int orderStatus;
	/**
	 * 當前訂單
	 */
	private Order order;


	/**
	 * Only a Context constructor is offered. Every public setter dereferences child-view fields
	 * that only initAttrs assigns, so initAttrs must have run before any setter is called.
	 */
	public ManageOrderItemView(Context context) {
		super(context);
	}

	@Override
	protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
		// Children are added in display order, so the order of the addView calls below is the
		// top-to-bottom order on screen.
		setOrientation(VERTICAL);
		setBackgroundResource(R.color.common_white);
		// defaultSpacing is used for side margins and paddings, and at half size for the gaps
		// between detail lines. dividerHeight is the thickness of every divider in this card.
		int defaultSpacing = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
		int dividerHeight = getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width);
		//商品
		goodsView = new OrderGoods(context);
		LinearLayout.LayoutParams goodsParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		goodsView.setLayoutParams(goodsParams);
		goodsView.setExtraInfo(VISIBLE);
		addView(goodsView);
		//底部分隔线
		View goodsDivider = ViewFactory.createDividerLineWithMargin(context, dividerHeight, 0, 0);
		addView(goodsDivider);
		//数量、价格
		RelativeLayout countAndPriceLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams countAndPriceLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 46.0F));
		countAndPriceLayoutParams.setMargins(defaultSpacing, 0, defaultSpacing, 0);
		countAndPriceLayout.setLayoutParams(countAndPriceLayoutParams);
		addView(countAndPriceLayout);
		//总数
		goodsCountView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
		RelativeLayout.LayoutParams goodsCountParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		goodsCountParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		goodsCountView.setLayoutParams(goodsCountParams);
		countAndPriceLayout.addView(goodsCountView);
		//总价
		totalPriceView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
		RelativeLayout.LayoutParams totalPriceParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		totalPriceParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		totalPriceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		totalPriceView.setLayoutParams(totalPriceParams);
		countAndPriceLayout.addView(totalPriceView);
		//快递信息
		expressView = new OrderExpressView(context);
		expressView.setExpressExtraInfoColor(R.color.common_gray_4a4a);
		LinearLayout.LayoutParams expressParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		expressView.setLayoutParams(expressParams);
		// Every click from the express block is reported with event code 59, whatever type,
		// position or data the express view passes in.
		expressView.setOnClickEvent(new SgkItemClickListener() {
			@Override
			public void clickView(View item, int type, int position, Object data) {
				onItemClick(item, 59);
			}
		});
		addView(expressView);
		//留言分隔线
		messageDivider = ViewFactory.createDividerLineWithMargin(context, dividerHeight, 0, 0);
		addView(messageDivider);
		//留言
		messageView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
		// This placeholder text is replaced by setMessage whenever a non-empty message is set.
		messageView.setText(getResources().getString(R.string.buy_message_board));
		LinearLayout.LayoutParams messageViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		messageView.setPadding(defaultSpacing, defaultSpacing, defaultSpacing, defaultSpacing);
		messageView.setLayoutParams(messageViewParams);
		messageView.setGravity(Gravity.CENTER_VERTICAL);
		addView(messageView);
		//底部分隔线
		View creationInfoDivider = ViewFactory.createDividerLineWithMargin(context, dividerHeight, 0, 0);
		addView(creationInfoDivider);
		//买家姓名、地址、订单编号信息
		LinearLayout creationInfoLayout = new LinearLayout(context);
		LinearLayout.LayoutParams creationInfoLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		creationInfoLayoutParams.setMargins(defaultSpacing, defaultSpacing, defaultSpacing, defaultSpacing);
		creationInfoLayout.setOrientation(VERTICAL);
		creationInfoLayout.setLayoutParams(creationInfoLayoutParams);
		addView(creationInfoLayout);
		//买家姓名
		buyerNameView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
		LinearLayout.LayoutParams buyerNameViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buyerNameView.setLayoutParams(buyerNameViewParams);
		buyerNameView.setText(getResources().getString(R.string.buy_order_receiver_format));
		creationInfoLayout.addView(buyerNameView);
		//买家地址
		buyerAddressView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
		LinearLayout.LayoutParams buyerAddressViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The address, time and serial lines each sit half the default spacing below the line
		// before them.
		buyerAddressViewParams.setMargins(0, (defaultSpacing / 2), 0, 0);
		buyerAddressView.setLayoutParams(buyerAddressViewParams);
		creationInfoLayout.addView(buyerAddressView);
		//订单时间
		orderTimeView = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, false);
		LinearLayout.LayoutParams orderTimeViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		orderTimeViewParams.setMargins(0, (defaultSpacing / 2), 0, 0);
		orderTimeView.setLayoutParams(orderTimeViewParams);
		creationInfoLayout.addView(orderTimeView);
		//订单编号
		orderSerialNumView = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, false);
		LinearLayout.LayoutParams orderSerialNumViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		orderSerialNumViewParams.setMargins(0, (defaultSpacing / 2), 0, 0);
		orderSerialNumView.setLayoutParams(orderSerialNumViewParams);
		creationInfoLayout.addView(orderSerialNumView);
		//顶部分隔线
		buttonDivider = ViewFactory.createDividerLineWithMargin(context, dividerHeight, 0, 0);
		addView(buttonDivider);
		//按钮区域
		buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.setMargins(defaultSpacing, defaultSpacing, defaultSpacing, defaultSpacing);
		buttonLayout.setLayoutParams(buttonLayoutParams);
		// Gravity.RIGHT packs the buttons against the right edge. Hiding the left button with GONE
		// leaves the right one in place, and hiding the right one moves the left button to the
		// edge.
		buttonLayout.setGravity(Gravity.RIGHT);
		addView(buttonLayout);
		//左边按钮
		leftButton = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
		LinearLayout.LayoutParams leftButtonParams = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.shopping_status_button_width), getResources().getDimensionPixelSize(R.dimen.shopping_status_button_height));
		leftButton.setLayoutParams(leftButtonParams);
		leftButton.setBackgroundResource(R.drawable.btn_order_gray);
		leftButton.setGravity(Gravity.CENTER);
		buttonLayout.addView(leftButton);
		//右边按钮
		rightButton = ViewFactory.createTextView(context, R.color.common_white, 14, true);
		LinearLayout.LayoutParams rightButtonParams = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.shopping_status_button_width), getResources().getDimensionPixelSize(R.dimen.shopping_status_button_height));
		// Only the right button has a left margin, and that margin is what spaces the two buttons
		// apart.
		rightButtonParams.setMargins(defaultSpacing, 0, 0, 0);
		rightButton.setLayoutParams(rightButtonParams);
		rightButton.setGravity(Gravity.CENTER);
		rightButton.setBackgroundResource(R.drawable.btn_order_green);
		buttonLayout.addView(rightButton);
		// Listeners are attached last because setupListeners uses goodsView and both buttons,
		// which must already exist.
		setupListeners();
	}

	/**
	 * Wires clicks from the goods block and from the two buttons. The buttons route through
	 * onClick below.
	 */
	private void setupListeners() {
		goodsView.setOnClickEvent(new SgkItemClickListener() {
			@Override
			public void clickView(View item, int type, int position, Object data) {
				// Goods clicks pass their own event type straight through to onItemClick.
				onItemClick(item, type);
			}
		});
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The side is found by comparing the clicked view's id with each button's id. The
		// orderStatus and order stored by the last bindOrderStatus call are passed on. Before any
		// bind, orderStatus is 0 and order is null, so clicks are handled as status 0.
		int id = v.getId();
		//左边按钮
		if (id == leftButton.getId()) {
			handleButtonAction(v, 0, orderStatus, order);
		}
		//右边按钮
		else if (id == rightButton.getId()) {
			handleButtonAction(v, 1, orderStatus, order);
		}
	}


	/**
	 * 点击按钮执行的动作
	 *
	 * @param side        按钮的位置
	 * @param orderStatus 订单当前的状态
	 */
	private void handleButtonAction(View v, int side, int orderStatus, Order order) {
		// side 0 is the left button and any other value is treated as the right one. Each status
		// maps to the event code passed to onItemClick, so a new status needs codes on both sides
		// and matching labels in updateButtons.
		if (side == 0) {
			// Left side: status 0 emits 51, status 1 emits 99, and statuses 2 and 3 both emit 56.
			switch (orderStatus) {
				case 0:
					onItemClick(v, 51);
					break;
				case 1:
					onItemClick(v, 99);
					break;
				case 2:
					onItemClick(v, 56);
					break;
				case 3:
					onItemClick(v, 56);
					break;
				// For statuses 100 and 103, the left button reacts only when the order has a
				// withdraw record whose status is 2, 3, 4 or 5, and all of these emit 57. Withdraw
				// status 1, a null order or a null withdraw emit nothing.
				case 100:
				case 103:
					if (order != null) {
						Order.WithDraw withDraw = order.getWithdraw();
						if (withDraw != null) {
							int status = withDraw.getStatus();
							if (status == 2 || status == 3 || status == 4 || status == 5) {
								onItemClick(v, 57);
							}
						}
					}
					break;
			}
		} else {
			// Right side: status 0 emits 98, 1 emits 100, 2 emits 55 and 3 emits 53. Statuses not
			// listed in either switch emit no event.
			switch (orderStatus) {
				case 0:
					onItemClick(v, 98);
					break;
				case 1:
					onItemClick(v, 100);
					break;
				case 2:
					onItemClick(v, 55);
					break;
				case 3:
					onItemClick(v, 53);
					break;
				case 100:
				case 103:
					if (order != null) {
						Order.WithDraw withDraw = order.getWithdraw();
						if (withDraw != null) {
							int status = withDraw.getStatus();
							// Withdraw status 3 reuses code 100, the same code that status 1
							// emits; updateButtons gives this button the return-goods label in
							// both cases. Withdraw status 1 emits 95, and other withdraw statuses
							// emit nothing. Example: status 103 with withdraw status 3 gives 57 on
							// the left and 100 on the right.
							switch (status) {
								case 3://拒绝
									onItemClick(v, 100);
									break;
								case 1:
									onItemClick(v, 95);
									break;
							}
						}
					}
					break;
			}
		}
	}

	/**
	 * Shows or hides the express block's extra info and update time together. The block's own
	 * visibility is set separately by setExpressVisible.
	 */
	public void setExpressDetailsVisible(boolean visible) {
		expressView.setExpressExtraInfoVisible(visible);
		expressView.setExpressUpdateTimeVisible(visible);
	}


	/**
	 * The name and the avatar go to the goods block, and both userId and avatarVersion are passed
	 * to its avatar loader.
	 */
	public void setUserInfo(String userName, String userId, int avatarVersion) {
		goodsView.setUserName(userName);
		goodsView.loadSellerAvatar(userId, avatarVersion);
	}

	public void setBuyerAddress(String address) {
		buyerAddressView.setText(String.format(getResources().getString(R.string.buy_order_receiver_address_format), address));
	}

	public void setBuyerName(String buyerName) {
		buyerNameView.setText(String.format(getResources().getString(R.string.buy_order_receiver_format), buyerName));
	}

	public void setExpressCompany(String company) {
		// A null value becomes an empty string before it reaches the express block, the same as in
		// setExpressSerialNum and setExpressUpdateTime.
		expressView.setExpressCompany(StringUtils.nullToEmpty(company));
	}

	public void setExpressExtraInfo(String expressExtraInfo) {
		// A null value returns early and leaves the previous extra info in place. Otherwise
		// leading and trailing whitespace is trimmed first, so "  parcel " is shown as "parcel".
		if (expressExtraInfo == null) {
			return;
		}
		expressExtraInfo = expressExtraInfo.trim();
		expressView.setExpressExtraInfo(expressExtraInfo);
	}

	public void setExpressSerialNum(String expressSerialNum) {
		expressView.setExpressSerialNum(StringUtils.nullToEmpty(expressSerialNum));
	}


	public void setExpressUpdateTime(String time) {
		expressView.setExpressUpdateTime(StringUtils.nullToEmpty(time));
	}

	/**
	 * Takes a View visibility constant such as VISIBLE or GONE. bindOrderStatus sets GONE on each
	 * call.
	 */
	public void setExpressVisible(int visible) {
		expressView.setVisibility(visible);
	}

	/**
	 * 设置商品信息
	 */
	public void setGoods(List<Order.Item> goods) {
		// A null or empty list returns without touching the goods block, so the goods from a
		// previous call stay shown.
		if (CollectionUtils.isEmptyList(goods)) {
			return;
		}
		List<ShoppingCart.Item> items = new ArrayList<>();
		// Each order item is copied into a ShoppingCart.Item, the type the goods block takes. Null
		// entries are skipped, so a list of three with one null yields two cart items.
		for (int i = 0; i < goods.size(); i++) {
			Order.Item item = goods.get(i);
			if (item == null) {
				continue;
			}
			ShoppingCart.Item cartItem = new ShoppingCart.Item();
			cartItem.setProduct_price(item.getPrice());
			cartItem.setAmount(item.getAmount());
			Order.Creation creation = item.getCreation();
			// Without a creation, the cart item carries only the price and the amount; its title,
			// cover and id stay at their defaults.
			if (creation != null) {
				cartItem.setProduct_creation_title(creation.getTitle());
				cartItem.setProduct_creation_cover_photo_suid(creation.getCover_photo());
				cartItem.setProduct_creation_id(creation.getId());
			}
			items.add(cartItem);

		}
		goodsView.setGoods(items);
	}

	/**
	 * 设置商品总数
	 */
	public void setGoodsCount(int count) {
		goodsCountView.setText(String.format(getResources().getString(R.string.buy_order_goods_count_format), count));
	}

	/**
	 * 设置商品的留言
	 */
	public void setMessage(String message) {
		// The divider and the text are hidden together so no divider is left without its message.
		// A non-empty message is shown through the message format.
		if (StringUtils.isEmpty(message)) {
			messageDivider.setVisibility(GONE);
			messageView.setVisibility(GONE);
		} else {
			messageDivider.setVisibility(VISIBLE);
			messageView.setVisibility(VISIBLE);
			messageView.setText(String.format(getResources().getString(R.string.buy_message_board_fmt), message));
		}
	}

	public void setOrderSerialNum(String orderSerialNum) {
		orderSerialNumView.setText(String.format(getResources().getString(R.string.buy_order_trade_serial_num_format), orderSerialNum));
	}

	/**
	 * 设置创建订单的时间
	 */
	public void setOrderTime(String orderTime) {
		orderTimeView.setText(String.format(getResources().getString(R.string.buy_order_trade_time_format), orderTime));
	}

	/**
	 * 设置订单的状态，触发对应的视图显示
	 */
	public void bindOrderStatus(int status, Order order) {
		// The status and the order are stored first because onClick later reads them through
		// handleButtonAction.
		orderStatus = status;
		this.order = order;
		// updateButtons runs before the status text is set, and both read the same status and
		// order.
		updateButtons(status, order);
		//不显示物流信息
		setExpressVisible(GONE);
		// Statuses without a case here skip setOrderTextStatus, and so do 100 and 103 with a null
		// order, a null withdraw or a withdraw status outside 1 to 5. In those cases the goods
		// block keeps whatever status text it had.
		switch (status) {
			case 0:
				setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_created));
				break;
			case 1:
				setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_pay_for));
				break;
			case 2:
				setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_shipment));
				break;
			case 3:
				setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_receiving));
				break;
			case 100:
			case 103:
				if (order != null) {
					Order.WithDraw withDraw = order.getWithdraw();
					if (withDraw != null) {
						int withDrawStatus = withDraw.getStatus();
						switch (withDrawStatus) {
							case 1:
								setOrderTextStatus(getContext().getString(R.string.buy_order_in_refunding));
								break;
							case 2:
								setOrderTextStatus(getContext().getString(R.string.buy_order_agree_to_refund));
								break;
							case 3:
								setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_reject_to_refund));
								break;
							case 5:
								setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_confirm_to_refund));
								break;
							case 4:
								setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_refunded));
								break;
						}
					}
				}
				break;
			case 1001:
				setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_finished_default));
				break;
			case 1000:
				setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_appraise));
				break;
			case 1002:
				setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_close));
				break;
			case 1003:
				setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_cancel));
				break;

		}

	}

	private void updateButtons(int status, Order order) {
		// Statuses 0 and 1 show both buttons with cancel on the left. They set every visibility
		// explicitly because an earlier bind may have hidden them.
		switch (status) {
			case 0:
				buttonLayout.setVisibility(VISIBLE);
				buttonDivider.setVisibility(VISIBLE);
				leftButton.setVisibility(VISIBLE);
				leftButton.setText(getContext().getString(R.string.buy_btn_cancel_order));
				rightButton.setVisibility(VISIBLE);
				rightButton.setText(getContext().getString(R.string.buy_btn_modify_order_price));
				break;

			case 1:
				buttonLayout.setVisibility(VISIBLE);
				buttonDivider.setVisibility(VISIBLE);
				leftButton.setVisibility(VISIBLE);
				leftButton.setText(getContext().getString(R.string.buy_btn_cancel_order));
				rightButton.setVisibility(VISIBLE);
				rightButton.setText(getContext().getString(R.string.buy_btn_return_goods));
				break;

			case 100:
			case 103:
				// A null order or a null withdraw changes nothing here, so the buttons keep the
				// visibility and labels from the previous bind.
				if (order != null) {
					Order.WithDraw withDraw = order.getWithdraw();
					if (withDraw != null) {
						int withDrawStatus = withDraw.getStatus();
						// Withdraw status 2 or 4 shows only the left view-status button, and 1
						// shows only the right handle-apply button. Status 3 shows both, and any
						// other withdraw status hides the whole button row.
						switch (withDrawStatus) {
							case 2: //同意退货
								buttonLayout.setVisibility(VISIBLE);
								buttonDivider.setVisibility(VISIBLE);
								leftButton.setVisibility(VISIBLE);
								leftButton.setText(getContext().getString(R.string.buy_btn_view_status));
								rightButton.setVisibility(GONE);
								break;
							case 1: //等待处理
								buttonLayout.setVisibility(VISIBLE);
								buttonDivider.setVisibility(VISIBLE);
								leftButton.setVisibility(GONE);
								rightButton.setVisibility(VISIBLE);
								rightButton.setText(getContext().getString(R.string.buy_btn_handle_apply_for));
								break;
							case 3://拒绝  可提交退货
								buttonLayout.setVisibility(VISIBLE);
								buttonDivider.setVisibility(VISIBLE);
								leftButton.setVisibility(VISIBLE);
								leftButton.setText(getContext().getString(R.string.buy_btn_view_status));
								rightButton.setVisibility(VISIBLE);
								rightButton.setText(getContext().getString(R.string.buy_btn_return_goods));
								break;
							case 4:
								buttonLayout.setVisibility(VISIBLE);
								buttonDivider.setVisibility(VISIBLE);
								leftButton.setVisibility(VISIBLE);
								leftButton.setText(getContext().getString(R.string.buy_btn_view_status));
								rightButton.setVisibility(GONE);
								break;
							default:
								buttonDivider.setVisibility(GONE);
								buttonLayout.setVisibility(GONE);
								break;
						}
					}
				}
				break;
			// These statuses, like any unknown status, hide the button row and its divider.
			case 2:
			case 3:
			case 1000:
			case 1001:
			case 1002:
			case 1003:
				buttonDivider.setVisibility(GONE);
				buttonLayout.setVisibility(GONE);
				break;
			default:
				buttonDivider.setVisibility(GONE);
				buttonLayout.setVisibility(GONE);
				break;
		}
	}

	private void setOrderTextStatus(String textStatus) {
		goodsView.setOrderStatus(textStatus);
	}


	public void setTotalPrice(double goodTotalPrice, double expressFee, int expressPaymentMethod) {
		// Payment method 0 shows the goods total plus the express fee; any other value shows the goods
		// total only. Both go through String.valueOf(double), so 12.5 shows as "12.5", 10 as
		// "10.0", and 0.1 + 0.2 as "0.30000000000000004".
		if (expressPaymentMethod == 0) {
			totalPriceView.setText(String.format(getContext().getString(R.string.buy_order_goods_total_price_and_express_fee_format),
					String.valueOf(goodTotalPrice), String.valueOf(expressFee)));
		} else {
			totalPriceView.setText(String.format(getContext().getString(R.string.buy_order_goods_total_price_format),
					String.valueOf(goodTotalPrice)));
		}

	}
}
