package at.privatra.sdk.bluetooth;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>The BC vending machine product.</b>
 * <p>
 * When creating <code>BCVendingMachine</code> objects, the BC SDK needs to create objects of this type, too.<br>
 * However, this class is internal to the SDK and not meant to be created by the SDK client.<br>
 * <ul>
 * <li>Implements the <code>BCVendingMachineProduct</code> interface.</li>
 * <li>Is passed to the BC SDK bluetooth payment flow as a <code>BCVendingMachineProduct</code> object.</li>
 * </ul>
 */
class BCVendingMachineProductImpl implements BCVendingMachineProduct, Parcelable {

  /**
   * ID of the vending machine product.
   */
  private int uniqueId;

  /**
   * Name of the vending machine product.
   */
  private String name;

  /**
   * Price in euro of the vending machine product.
   */
  private int amount;

  /**
   * Price in euro-cent of the vending machine product.
   */
  private int amountDecimal;

  /**
   * Image url of the vending machine product.
   */
  private String imageUrl;

  /**
   * Creates an empty product.
   */
  protected BCVendingMachineProductImpl() {
  }

  /**
   * The BC vending machine product object.
   *
   * @param jsonData the vending machine product as json object
   * @throws JSONException Exception for invalid json data
   */
  protected BCVendingMachineProductImpl(JSONObject jsonData) throws JSONException {
    // isNull also covers missing keys, so absent fields stay 0 or null.
    if (!jsonData.isNull("id")) {
      this.uniqueId = jsonData.getInt("id");
    }
    if (!jsonData.isNull("name")) {
      this.name = jsonData.getString("name");
    }
    // The price arrives split into whole euros and cents, so 2.50 comes as euro 2 and euro_cent
    // 50.
    if (!jsonData.isNull("euro")) {
      this.amount = jsonData.getInt("euro");
    }
    if (!jsonData.isNull("euro_cent")) {
      this.amountDecimal = jsonData.getInt("euro_cent");
    }
    if (!jsonData.isNull("image_url")) {
      this.imageUrl = jsonData.getString("image_url");
    }
  }

  /**
   * Get this vending machine product's amount in euro.
   *
   * @return the amount in euro
   */
  public final int getAmount() {
    // Whole euros only. Combine with getAmountDecimal for the full price: 2 and 50 mean 2.50.
    return this.amount;
  }

  /**
   * Get this vending machine product's amount in euro decimal-cent.
   *
   * @return the amount in euro cent
   */
  public final int getAmountDecimal() {
    return this.amountDecimal;
  }

  /**
   * Get this vending machine product's image url.
   *
   * @return the image url
   */
  public final String getImageUrl() {
    return this.imageUrl;
  }

  /**
   * Get this vending machine product's name.
   *
   * @return the vending machine product's name
   */
  public final String getName() {
    return this.name;
  }

  /**
   * Get this vending machine product's unique id.
   *
   * @return the unique id
   */
  public final int getUniqueId() {
    return this.uniqueId;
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

  /**
   * Write the vending machine product object's data into a parcel.
   *
   * @param dest  the parcel to write the vending machine product data to
   * @param flags the parcel flags
   */
  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // Order must match the Parcel constructor, so both must change together.
    dest.writeInt(this.uniqueId);
    dest.writeString(this.name);
    dest.writeInt(this.amount);
    dest.writeInt(this.amountDecimal);
    dest.writeString(this.imageUrl);
  }

  /**
   * Reads in the order writeToParcel wrote.
   */
  protected BCVendingMachineProductImpl(Parcel in) {
    this.uniqueId = in.readInt();
    this.name = in.readString();
    this.amount = in.readInt();
    this.amountDecimal = in.readInt();
    this.imageUrl = in.readString();
  }
}
