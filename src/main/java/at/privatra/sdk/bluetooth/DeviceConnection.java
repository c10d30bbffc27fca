package at.privatra.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Holds a device, its channel and the encryption flag. All three are set only in the constructor
 * and have no setters.
 */
final class DeviceConnection {
  /**
   * The connected device.
   */
  private BluetoothDevice device;

  /**
   * The channel the connection is established on.
   */
  private int channel;

  /**
   * Flag determines if the connection to the device is encrypted or not.
   */
  private boolean encrypted;

  protected DeviceConnection(BluetoothDevice device, int channel, boolean encrypted) {
    this.device = device;
    this.channel = channel;
    this.encrypted = encrypted;
  }

  /**
   * Returns the connected device.
   *
   * @return the connected device.
   */
  protected final BluetoothDevice getDevice() {
    return this.device;
  }

  /**
   * Returns the channel for the connection.
   *
   * @return the channel.
   */
  protected final int getChannel() {
    return this.channel;
  }

  /**
   * Returns true if the connection is encrypted, else false.
   *
   * @return true if the connection is encrypted.
   */
  protected final boolean isEncrypted() {
    return this.encrypted;
  }
}
