package at.privatra.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import at.privatra.sdk.core.BCDateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>The internal implementation of a <code>BCVendingMachine</code> object.</b>
 * <p>
 * This allows the SDK to store additional information any BC SDK Bluetooth client shouldn't be able to access:
 * <ul>
 * <li><code>reference</code></li>
 * <li><code>merchantId</code></li>
 * <li><code>terminalId</code></li>
 * <li><code>branch</code></li>
 * <li><code>key</code></li>
 * <li><code>secret</code></li>
 * </ul>
 */
class BCVendingMachineImpl implements BCVendingMachine, BCBluetoothManagerImpl.BCBluetoothManagerCallbackInternal, Parcelable {

  /**
   * Stores the <code>BCVendingMachineConnectionCallback ConnectionCallback</code> reference.
   */
  private static BCVendingMachineConnectionCallback connectionCallback;
  /**
   * Stores the <code>BCVendingMachineProductCallback ProductCallback</code> reference.
   */
  private static BCVendingMachineProductCallback productCallback;
  /**
   * Vending machine ID.
   */
  private int id;
  /**
   * Name of the vending machine.
   */
  private String name;
  /**
   * Timestamp when the vending machine entry was first created.
   */
  private Date createdAt;
  /**
   * Timestamp of the latest change performed on the vending machine entry.
   */
  private Date updatedAt;
  /**
   * Merchant ID of the vending machine owner.
   */
  private int merchantId;
  /**
   * Branch of the vending machine location.
   */
  private String branch;
  /**
   * Terminal ID of the vending machine terminal entry.
   */
  private int terminalId;
  /**
   * List of products of the vending machine.
   */
  private ArrayList products;

  /**
   * Source of getSsid. It is null until setDevice or unparcelling.
   */
  private BluetoothDevice device;

  private byte[] key;

  protected byte[] secret;

  private BCVendingMachineState state;

  private String merchant;

  private int amount;

  private String currency;

  private String reference;

  private String address;

  private String token;

  private boolean active;

  /**
   * Creates an empty object.
   */
  public BCVendingMachineImpl() {

  }

  /**
   * The BC vending machine object.
   *
   * @param name     fallback name used when the json data contains none
   * @param jsonData json data from vending machine server
   * @throws JSONException - if the json object could not be parsed.
   */

  public BCVendingMachineImpl(String name, JSONObject jsonData) throws JSONException {

    // isNull is also true for a missing key, so absent fields keep their defaults: 0 for id and
    // merchantId, null for the dates and branch. terminalId and products are never read from JSON
    // and come only from their setters.
    if (!jsonData.isNull("id")) {
      this.id = jsonData.getInt("id");
    }

    if (!jsonData.isNull("name")) {
      this.name = jsonData.getString("name");
    } else {
      // The JSON name wins. The parameter is only a fallback, and "Unnamed" is used only when both
      // are null.
      this.name = name == null ? "Unnamed" : name;
    }

    if (!jsonData.isNull("created_at")) {
      this.createdAt = BCDateTimeUtil.INSTANCE.dateFromString(
          jsonData.getString("created_at"),
          BCDateTimeUtil.INSTANCE.getDATE_FORMAT_LONG(),
          BCDateTimeUtil.INSTANCE.getTIME_ZONE_GMT()
      );
    }
    if (!jsonData.isNull("updated_at")) {
      this.updatedAt = BCDateTimeUtil.INSTANCE.dateFromString(
          jsonData.getString("updated_at"),
          BCDateTimeUtil.INSTANCE.getDATE_FORMAT_LONG(),
          BCDateTimeUtil.INSTANCE.getTIME_ZONE_GMT()
      );
    }
    if (!jsonData.isNull("merchant_id")) {
      this.merchantId = jsonData.getInt("merchant_id");
    }
    if (!jsonData.isNull("branch")) {
      this.branch = jsonData.getString("branch");
    }
  }

  /**
   * Set a list of products for this vending machine.
   *
   * @param products the new product list
   */
  protected final void setProducts(ArrayList<BCVendingMachineProduct> products) {
    // Copies into a new list, so later changes to the caller's list do not reach this object. A
    // null argument throws from addAll.
    this.products = new ArrayList<>();
    this.products.addAll(products);
  }

  /**
   * Set terminal id of this vending machine.
   *
   * @param terminalId the terminal id
   */
  protected final void setTerminalId(int terminalId) {
    this.terminalId = terminalId;
  }

  /**
   * Get the key.
   *
   * @return the key
   */
  protected final byte[] getKey() {
    return this.key;
  }

  /**
   * Set the vending machine object's merchant.
   *
   * @param merchant the merchant to be set
   */
  protected final void setMerchant(String merchant) {
    this.merchant = merchant;
  }

  /**
   * Set the vending machine object's name.
   *
   * @param name the name to be set
   */
  protected final void setName(String name) {
    this.name = name;
  }

  /**
   * Cancel a payment flow. Only looks up the manager, nothing is cancelled.
   */
  @Override
  public final void cancelPayment() {
    BCBluetoothDependencyProvider.INSTANCE.getBluetoothManagerIntern();
  }

  /**
   * Connect to the vending machine.
   *
   * @param address the address to connect to
   */
  @Override
  public final void connect(String address) {
    this.address = address;

    // The callback is registered before connecting so that any result of connect is delivered to
    // this instance.
    BCBluetoothDependencyProvider.INSTANCE.getBluetoothManagerIntern().setInternalCallback(this);
    BCBluetoothDependencyProvider.INSTANCE.getBluetoothManagerIntern().startConnection(this);
  }

  /**
   * Get the reference string.
   *
   * @return the reference string
   */
  protected final String getReference() {
    return this.reference;
  }

  /**
   * Callback from BCBluetoothManager.
   *
   * @param device the vending machine
   * @param e      the error (null if successful)
   */
  @Override
  public final void didConnectToVendingMachine(BCVendingMachineImpl device, Exception e) {
    // Identity check, so results for other machine objects are dropped even though the connection
    // callback is shared by every instance.
    if (device == this && BCVendingMachineImpl.connectionCallback != null) {
      BCVendingMachineImpl.connectionCallback.didConnect(this, e);
    }
  }

  /**
   * Callback from BCBluetoothManager.
   *
   * @param device the vending machine
   * @param e      the error (null if successful)
   */
  @Override
  public final void didDisconnectFromVendingMachine(BCVendingMachineImpl device, Exception e) {
    if (device == this && BCVendingMachineImpl.connectionCallback != null) {
      BCVendingMachineImpl.connectionCallback.didDisconnect(this, e);
    }
  }

  /**
   * Callback from BCBluetoothManager.
   *
   * @param e the error (null if successful)
   */
  @Override
  public final void didDropProduct(Exception e) {
    // There is no identity check here. Whichever instance the manager calls forwards the drop
    // result to the shared product callback.
    if (BCVendingMachineImpl.productCallback != null) {
      BCVendingMachineImpl.productCallback.didDropProduct(this, e);
    }
  }

  /**
   * Callback from BCBluetoothManager.
   *
   * @param product the selected product
   */
  @Override
  public final void didSelectProduct(BCVendingMachineProduct product) {
    // Only forwards the selection to the manager. The product callback is not notified here.
    BCBluetoothManagerImpl manager = BCBluetoothDependencyProvider.INSTANCE.getBluetoothManagerIntern();
    manager.purchaseProduct(product);
  }

  /**
   * Disconnect from a connected vending machine.
   */
  @Override
  public final void disconnect() {
    BCBluetoothDependencyProvider.INSTANCE.getBluetoothManagerIntern().disconnect();
  }

  /**
   * Set the token.
   *
   * @param token the token
   */
  protected final void setToken(String token) {
    this.token = token;
  }

  /**
   * Activate the payment.
   */
  protected final void activate() {
    this.active = true;
  }

  /**
   * Finalize the payment.
   *
   * @param uuid   the payment's UUID
   * @param status the new payment's status
   */
  @Override
  public final void finalizePayment(String uuid, String status) {
    BCBluetoothDependencyProvider.INSTANCE.getBluetoothManagerIntern().finalizePayment(uuid, status);
  }

  /**
   * Return the amount.
   *
   * @return the amount
   */
  @Override
  public final int getAmount() {
    return this.amount;
  }

  /**
   * Return the currency.
   *
   * @return the currency
   */
  @Override
  public final String getCurrency() {
    return this.currency;
  }

  /**
   * Return the merchant.
   *
   * @return the merchant
   */
  @Override
  public final String getMerchant() {
    return this.merchant;
  }

  /**
   * Return the name.
   *
   * @return the name
   */
  @Override
  public final String getName() {
    // Falls back to the Bluetooth device name, then to "Unnamed".
    if (this.name == null) {
      if (this.getSsid() != null) {
        return this.getSsid();
      } else {
        return "Unnamed";
      }
    }

    return this.name;
  }

  /**
   * Return the products available.
   *
   * @return the products
   */
  @Override
  public final List<BCVendingMachineProduct> getProducts() {
    // Returns the internal list, not a copy. It is null until setProducts or unparcelling.
    return this.products;
  }

  /**
   * Return the SSID.
   *
   * @return the SSID
   */
  @Override
  public final String getSsid() {
    if (this.device != null) {
      return this.device.getName();
    } else {
      return null;
    }
  }

  /**
   * Return the state.
   *
   * @return the state
   */
  @Override
  public final BCVendingMachineState getState() {
    return this.state;
  }

  /**
   * Return the token.
   *
   * @return the token
   */
  @Override
  public final String getToken() {
    return this.token;
  }

  /**
   * Callback from BCBluetoothManager.
   *
   * @param e the error (null if successful)
   */
  @Override
  public final void requestPayment(Exception e) {
    if (BCVendingMachineImpl.productCallback != null) {
      BCVendingMachineImpl.productCallback.requestPayment(this, e);
    }
  }

  /**
   * Set the connection callback.
   *
   * @param connectionCallback the callback
   */
  @Override
  public final void setConnectionCallback(BCVendingMachineConnectionCallback connectionCallback) {
    // This is a static field, so setting it through any instance replaces it for every instance.
    BCVendingMachineImpl.connectionCallback = connectionCallback;
  }

  /**
   * Set the product callback.
   *
   * @param productCallback the callback
   */
  @Override
  public final void setProductCallback(BCVendingMachineProductCallback productCallback) {
    // Static as well; the last product callback set applies to all instances.
    BCVendingMachineImpl.productCallback = productCallback;
  }

  /**
   * Describe the parcel contents.
   *
   * @return always 0
   */
  @Override
  public final int describeContents() {
    return 0;
  }

  //region parcelable
  @Override
  public final void writeToParcel(Parcel dest, int flags) {

    // Field order here must match the Parcel constructor exactly. Adding or moving a field means
    // changing both.
    dest.writeInt(this.id);
    dest.writeString(this.name);
    dest.writeSerializable(this.createdAt);
    dest.writeSerializable(this.updatedAt);
    dest.writeInt(this.merchantId);
    dest.writeString(this.branch);
    dest.writeInt(this.terminalId);
    // A null list is written as a marker and read back as null by createTypedArrayList.
    dest.writeTypedList(this.products);

    dest.writeParcelable(this.device, flags);

    dest.writeByteArray(this.key);
    dest.writeByteArray(this.secret);

    // state must be set before parcelling, since its name() is written.
    dest.writeString(this.state.name());
    dest.writeString(this.merchant);
    dest.writeInt(this.amount);
    dest.writeString(this.currency);
    dest.writeString(this.reference);
    dest.writeString(this.token);
    dest.writeString(this.address);
    // The flag is stored as one byte, 1 or 0, and any non-zero byte reads back as true.
    dest.writeByte((byte) (this.active ? 1 : 0));
  }

  /**
   * Reads fields in exactly the order writeToParcel wrote them.
   */
  protected BCVendingMachineImpl(Parcel in) {
    this.id = in.readInt();
    this.name = in.readString();
    this.createdAt = (Date) in.readSerializable();
    this.updatedAt = (Date) in.readSerializable();
    this.merchantId = in.readInt();
    this.branch = in.readString();
    this.terminalId = in.readInt();
    this.products = in.createTypedArrayList(BCVendingMachineProduct.CREATOR);

    this.device = (BluetoothDevice) in.readParcelable(BluetoothDevice.class.getClassLoader());

    this.key = in.createByteArray();
    this.secret = in.createByteArray();

    // valueOf throws if the written name no longer matches a BCVendingMachineState constant.
    this.state = BCVendingMachineState.valueOf(in.readString());
    this.merchant = in.readString();
    this.amount = in.readInt();
    this.currency = in.readString();
    this.reference = in.readString();
    this.token = in.readString();
    this.address = in.readString();
    this.active = in.readByte() != 0;
  }

  public static final Parcelable.Creator<BCVendingMachineImpl> CREATOR = new Parcelable.Creator<BCVendingMachineImpl>() {
    @Override
    public BCVendingMachineImpl createFromParcel(Parcel source) {
      return new BCVendingMachineImpl(source);
    }

    @Override
    public BCVendingMachineImpl[] newArray(int size) {
      return new BCVendingMachineImpl[size];
    }
  };

//endregion

  /**
   * Return the vending machine's device.
   *
   * @return the vending machine object's device
   */
  protected final BluetoothDevice getDevice() {
    return this.device;
  }

  /**
   * Set the vending machine's amount.
   *
   * @param amount the amount
   */
  protected final void setAmount(int amount) {
    this.amount = amount;
  }

  /**
   * Set the vending machine's currency.
   *
   * @param currency the currency
   */
  protected final void setCurrency(String currency) {
    this.currency = currency;
  }

  /**
   * Set the vending machine object's device.
   *
   * @param device the device for this vending machine object
   */
  protected final void setDevice(BluetoothDevice device) {
    this.device = device;
  }

  /**
   * Set the vending machine object's reference.
   *
   * @param reference the reference for this vending machine object
   */
  protected final void setReference(String reference) {
    this.reference = reference;
  }

  /**
   * Set the vending machine object's key.
   *
   * @param key the key for this vending machine object
   */
  protected final void setKey(byte[] key) {
    this.key = key;
  }

  /**
   * Set the vending machine object's state.
   *
   * @param state the state for this vending machine object
   */
  protected final void setState(BCVendingMachineState state) {
    this.state = state;
  }

  /**
   * Get the vending machine's address.
   *
   * @return the vending machine address
   */
  protected final String getAddress() {
    return this.address;
  }

  /**
   * Get the vending machine's active status.
   *
   * @return the active status
   */
  protected final boolean isActive() {
    return this.active;
  }
}
