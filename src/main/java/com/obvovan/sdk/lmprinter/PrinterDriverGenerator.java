package com.obvovan.sdk.lmprinter;

import com.obvovan.ptouch.sdk.Printer;

/// Generator of PrinterDriver instance.
public class PrinterDriverGenerator {
    /**
     * Return the PrinterDriver instance with the specified Channel instance.
     *
     * @param channel The Channel instance which represents the printer to make the driver object.
     * @return The result of create PrinterDriver.
     */
    public static PrinterDriverGenerateResult openChannel(Channel channel) {
        return PrinterDriverGenerator.openChannelWithCredential(channel, null);
    }

    /**
     * Return the PrinterDriver instance with the specified Channel and ChannelCredential instance.
     *
     * @param channel The Channel instance which represents the printer to make the driver object.
     * @param credential The ChannelCredential instance which contains credential information to access to the printer.
     * @return The result of create PrinterDriver.
     */
    public static PrinterDriverGenerateResult openChannelWithCredential(Channel channel, ChannelCredential credential) {
        Printer printer = new Printer();

        if (credential != null) {
            printer.setCredential(credential);
        }

        V3PrinterService service = new V3PrinterService(printer);
        setupV3PrinterService(service, channel);

        PrinterDriver driver = new PrinterDriver(service);

        OpenChannelError.ErrorCode errorCode = OpenChannelError.ErrorCode.NoError;
        PrinterDriver openedDriver = driver;

        try {
            if (!driver.openChannel()) {
                errorCode = OpenChannelError.ErrorCode.OpenStreamFailure;
                driver.closeChannel();
                openedDriver = null;
            }
        } catch (SecurityException e) {
            errorCode = OpenChannelError.ErrorCode.InsufficientPermissions;
            driver.closeChannel();
            openedDriver = null;
        }

        OpenChannelError error = new OpenChannelError(errorCode);
        return new PrinterDriverGenerateResult(error, openedDriver);
    }

    private static void setupV3PrinterService(V3PrinterService service, Channel channel) {
        switch (channel.getChannelType()) {
            case Wifi:
                service.setIpAddress(channel.getChannelInfo());
                break;
            case Bluetooth:
                service.setBluetoothAdapter(channel.getBluetoothAdapter(), channel.getChannelInfo());
                break;
            case BluetoothLowEnergy:
                service.setBluetoothAdapter(channel.getBluetoothAdapter(), channel.getContext(), 5000L, channel.getChannelInfo());
                break;
            case USB:
                service.setUsbManager(channel.getUsbManager());
                break;
            default:
                break;
        }
    }
}
