/*
 * Renders one page of a PDF to an image file for printing through the embedded PDF library.
 * Failures set the shared printer result's error code instead of throwing. The bitmap size comes
 * from the paper info, and when its height is zero the height is derived from the page's aspect
 * ratio as read by getPDFSize.
 */
package com.obvovan.ptouch.sdk;

import com.Foxit.AndJFPDFEMB.AndrJFPDFEMB;

class PdfPrint {
    /**
     * pageno is 1-based and is decremented for each library call.
     */
    public void createPrnDataFromPDF(String filePath, BitmapData bitmapData, Paper paperinfo, int pageno) {
        try {
            if (AndrJFPDFEMB.CanPrint(filePath) == 0) {
                Printer.getResult().errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED;
                return;
            }
            if (AndrJFPDFEMB.GetPageCount(filePath) == 0) {
                Printer.getResult().errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED;
                return;
            }

            // Fit-to-paper uses the full paper size in dots, while other modes use the printable
            // image area.
            if (Printer.getUserPrinterInfo().printMode == PrinterInfo.PrintMode.FIT_TO_PAPER) {
                bitmapData.bitmapWidth = paperinfo.mPaperWidthDot;
                bitmapData.bitmapHeight = paperinfo.mPaperHeightDot;
            } else {
                bitmapData.bitmapWidth = paperinfo.mImageAreaWidthDot;
                bitmapData.bitmapHeight = paperinfo.mImageAreaHeightDot;
            }
            if (bitmapData.bitmapHeight == 0) {
                PDFSize pdfSize = getPDFSize(filePath, pageno - 1);
                if (pdfSize.height == 0 || pdfSize.width == 0) {
                    Printer.getResult().errorCode = PrinterInfo.ErrorCode.ERROR_OUT_OF_MEMORY;
                    return;
                }
                // Height scales with the page's aspect ratio and truncates: width 384 with a 595
                // by 842 page gives 384 * 842 / 595 = 543.4, so 543.
                bitmapData.bitmapHeight = (int) ((double) bitmapData.bitmapWidth * pdfSize.height / pdfSize.width);
            }

            int ret = AndrJFPDFEMB.makeImage(filePath, pageno - 1, bitmapData.bitmapWidth,
                    bitmapData.bitmapHeight, bitmapData.bitmapFile);

            // A return of 0 means success and leaves the error code untouched, and any other value
            // is reported as out of memory.
            if (ret == 0) {
                return;
            }
            Printer.getResult().errorCode = PrinterInfo.ErrorCode.ERROR_OUT_OF_MEMORY;
        } catch (OutOfMemoryError e) {
            Printer.getResult().errorCode = PrinterInfo.ErrorCode.ERROR_OUT_OF_MEMORY;
        }
    }

    /**
     * Returns width and height 0 on any failure, which the caller treats as an error, and each
     * early exit closes whatever has been opened so far.
     */
    private PDFSize getPDFSize(String filePath, int pageno) {
        PDFSize pdfSize = new PDFSize();
        if (filePath.length() == 0) {
            return pdfSize;
        }
        if (pageno < 0) {
            return pdfSize;
        }

        if (AndrJFPDFEMB.InitJFPDFEMBLib(0x1000000) != 0) {
            return pdfSize;
        }
        if (AndrJFPDFEMB.StartLoadDocument(filePath, null) != 0) {
            AndrJFPDFEMB.DestoryJFPDFEMBLib();
            return pdfSize;
        }
        if (AndrJFPDFEMB.LoadPage(pageno) != 0) {
            AndrJFPDFEMB.CloseDocument();
            AndrJFPDFEMB.DestoryJFPDFEMBLib();
            return pdfSize;
        }
        pdfSize.width = AndrJFPDFEMB.GetPageSizeW();
        pdfSize.height = AndrJFPDFEMB.GetPageSizeH();
        AndrJFPDFEMB.ClosePage();
        AndrJFPDFEMB.CloseDocument();
        AndrJFPDFEMB.DestoryJFPDFEMBLib();
        return pdfSize;
    }

    public class PDFSize {
        public int width = 0;
        public int height = 0;
    }
}
