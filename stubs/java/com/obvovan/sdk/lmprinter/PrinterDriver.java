// Stand-in (not the printer maker's SDK): the driver of one opened printer. It answers from the printer's entry in
// StandInPrinters and "prints" by writing each page it receives into the output folder of that setting
// (page-NNNN.png / .jpg / .pdf ...); transfers are kept there too (transfer-NNNN.*, data-NNNN.bin).
package com.obvovan.sdk.lmprinter;

import android.graphics.Bitmap;

import com.obvovan.sdk.lmprinter.setting.PTPrintSettings;
import com.obvovan.sdk.lmprinter.setting.PrintSettings;
import com.obvovan.sdk.lmprinter.setting.QLPrintSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;

public class PrinterDriver {
    private final V3PrinterService service;
    private StandInPrinters.Entry printer;

    public PrinterDriver(V3PrinterService service) {
        this.service = service;
    }

    public boolean openChannel() {
        printer = service.connect();
        return printer != null;
    }

    public void closeChannel() {
        printer = null;
    }

    public GetStatusResult getPrinterStatus() {
        if (printer == null) {
            return new GetStatusResult(GetStatusResult.ErrorCode.PrinterStatusErrorCommunicationError, null);
        }
        return new GetStatusResult(GetStatusResult.ErrorCode.NoError, PrinterStatus.of(printer));
    }

    public PrintError printImage(Bitmap bitmap, PrintSettings settings) {
        PrintError.ErrorCode check = checkBeforePrint(settings);
        if (check != PrintError.ErrorCode.NoError) {
            return new PrintError(check);
        }
        if (bitmap == null) {
            return new PrintError(PrintError.ErrorCode.UnknownError);
        }
        try (OutputStream out = new FileOutputStream(StandInPrinters.nextOutputFile("page", "png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return new PrintError(PrintError.ErrorCode.UnknownError);
        }
        return new PrintError(PrintError.ErrorCode.NoError);
    }

    public PrintError printImage(String imagePath, PrintSettings settings) {
        return printImage(new String[]{imagePath}, settings);
    }

    public PrintError printImage(String[] imagePaths, PrintSettings settings) {
        PrintError.ErrorCode check = checkBeforePrint(settings);
        if (check != PrintError.ErrorCode.NoError) {
            return new PrintError(check);
        }
        for (String path : imagePaths) {
            if (!copyToOutput(path, "page")) {
                return new PrintError(PrintError.ErrorCode.UnknownError);
            }
        }
        return new PrintError(PrintError.ErrorCode.NoError);
    }

    public PrintError printPDF(String pdfPath, PrintSettings settings) {
        return printImage(new String[]{pdfPath}, settings);
    }

    public Transfer.Result<String> transferBinaryFiles(List<String> paths, Transfer.ProgressCallback<String> callback) {
        Transfer.Result<String> result = new Transfer.Result<>();
        for (String path : paths) {
            boolean sent = printer != null && copyToOutput(path, "transfer");
            result.put(path, sent ? Transfer.ErrorCode.NoError
                    : printer == null ? Transfer.ErrorCode.TransferFailed : Transfer.ErrorCode.FileNotFound);
            if (sent && callback != null) {
                callback.onProgress(path, 100);
            }
        }
        return result;
    }

    public Transfer.Result<Integer> transferBinaryData(List<ByteBuffer> data, Transfer.ProgressCallback<Integer> callback) {
        Transfer.Result<Integer> result = new Transfer.Result<>();
        if (printer == null) {
            for (int i = 0; i < data.size(); i++) {
                result.put(i, Transfer.ErrorCode.TransferFailed);
            }
            return result;
        }
        try (OutputStream out = new FileOutputStream(StandInPrinters.nextOutputFile("data", "bin"))) {
            for (int i = 0; i < data.size(); i++) {
                ByteBuffer buffer = data.get(i).duplicate();
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                out.write(bytes);
                result.put(i, Transfer.ErrorCode.NoError);
                if (callback != null) {
                    callback.onProgress(i, data.size());
                }
            }
        } catch (IOException e) {
            for (int i = 0; i < data.size(); i++) {
                result.put(i, Transfer.ErrorCode.TransferFailed);
            }
        }
        return result;
    }

    public RequestPrinterInfoResult<String> requestMainFirmVersion() {
        return answer(printer == null ? null : printer.getFirmware());
    }

    public RequestPrinterInfoResult<String> requestSerialNumber() {
        return answer(printer == null ? null : printer.getSerial());
    }

    private RequestPrinterInfoResult<String> answer(String value) {
        if (printer == null) {
            return new RequestPrinterInfoResult<>(RequestPrinterInfoResult.ErrorCode.CommunicationError, null);
        }
        return value == null
                ? new RequestPrinterInfoResult<>(RequestPrinterInfoResult.ErrorCode.NotSupported, null)
                : new RequestPrinterInfoResult<>(RequestPrinterInfoResult.ErrorCode.NoError, value);
    }

    /** What a printer checks before taking a job: open channel, settings for its model, its status, its media. */
    private PrintError.ErrorCode checkBeforePrint(PrintSettings settings) {
        if (printer == null) {
            return PrintError.ErrorCode.ChannelErrorStreamStatusError;
        }
        if (settings == null) {
            return PrintError.ErrorCode.PrintSettingsError;
        }
        if (settings.getPrinterModel() != printer.getPrinterModel()) {
            return PrintError.ErrorCode.PrinterModelError;
        }
        PrinterStatus status = PrinterStatus.of(printer);
        PrintError.ErrorCode statusError = toPrintError(status.getErrorCode());
        if (statusError != PrintError.ErrorCode.NoError) {
            return statusError;
        }
        MediaInfo media = status.getMediaInfo();
        if (media != null) {
            if (settings instanceof PTPrintSettings
                    && media.getPTLabelSize() != ((PTPrintSettings) settings).getLabelSize()) {
                return PrintError.ErrorCode.SetLabelSizeError;
            }
            if (settings instanceof QLPrintSettings
                    && media.getQLLabelSize() != ((QLPrintSettings) settings).getLabelSize()) {
                return PrintError.ErrorCode.SetLabelSizeError;
            }
        }
        return PrintError.ErrorCode.NoError;
    }

    private static PrintError.ErrorCode toPrintError(PrinterStatus.ErrorCode code) {
        switch (code) {
            case NoError:
                return PrintError.ErrorCode.NoError;
            case Busy:
                return PrintError.ErrorCode.PrinterStatusErrorBusy;
            case CoverOpen:
                return PrintError.ErrorCode.PrinterStatusErrorCoverOpen;
            case PaperJam:
                return PrintError.ErrorCode.PrinterStatusErrorPaperJam;
            case BatteryTrouble:
            case BatteryEmpty:
                return PrintError.ErrorCode.PrinterStatusErrorBatteryWeak;
            case NoPaper:
                return PrintError.ErrorCode.PrinterStatusErrorPaperEmpty;
            case MotorSlow:
                return PrintError.ErrorCode.PrinterStatusErrorMotorSlow;
            case HighVoltageAdapter:
                return PrintError.ErrorCode.PrinterStatusErrorHighVoltageAdapter;
            case TubeNotDetected:
                return PrintError.ErrorCode.TubeSettingError;
            case IncompatibleOptionalEquipment:
                return PrintError.ErrorCode.PrinterStatusErrorIncompatibleOptionalEquipment;
            default:
                return PrintError.ErrorCode.UnknownError;
        }
    }

    private static boolean copyToOutput(String path, String prefix) {
        File source = path == null ? null : new File(path);
        if (source == null || !source.isFile()) {
            return false;
        }
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot + 1).toLowerCase() : "bin";
        try {
            File target = StandInPrinters.nextOutputFile(prefix, extension);
            Files.copy(source.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
