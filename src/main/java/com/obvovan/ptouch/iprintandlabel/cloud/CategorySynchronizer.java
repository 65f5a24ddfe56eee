/*
 * Keeps a local folder per label category under root/contentType/paperType in step with the
 * category list fetched from the cloud. start refuses a second run while the task for the same
 * content type is running, wipes the local categories when the device locale changed since the
 * last sync of that content type, and launches doInBackground on the thread pool. The background
 * step fetches the list, trying each query language in turn, deletes local folders that are no
 * longer listed, and writes name, English name and release-date files into each listed folder. A
 * static cancel flag and a static listener are shared by every instance and checked between steps;
 * the static readers turn the stored files back into names and a "new" mark.
 */
package com.obvovan.ptouch.iprintandlabel.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;

import androidx.preference.PreferenceManager;

import com.obvovan.ptouch.escloud.EsCloudConnection;
import com.obvovan.ptouch.escloud.EsCloudConnection.CategoryInfo;
import com.obvovan.ptouch.escloud.MSlocale;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.cloud.CloudDownloader.DownloadInfo;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.AsyncTaskWithTPE;
import com.obvovan.ptouch.iprintandlabel.utils.FileUtility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CategorySynchronizer extends Synchronizer {

	private static final String TAG = "CategorySynchronizer";

	/**
	 * Shared by all instances; doInBackground checks it between folders and before reporting, so a
	 * cancelled run never calls onCompleted.
	 */
	private static boolean isCancelled = false;
	private static final String CATEGORY_RELEASE_DATE = "category_release_date.txt";
	/**
	 * Marker file whose presence alone suppresses the "new" mark; doInBackground deletes it
	 * whenever it writes a later release date.
	 */
	private static final String THIS_CATEGORY_WAS_TAPPED = "this_category_was_tapped";
	private static final String ENG_CATEGORY_NAME = "engCategoryName.txt";
	private static final String CATEGORY_NAME = "categoryName.txt";

	/**
	 * Static, so the listener passed to the latest start call also receives callbacks from tasks
	 * started earlier.
	 */
	private static Listener sListener;

	/**
	 * Keyed by content type only, so different paper types of one content type share a single slot
	 * and a single running check.
	 */
	private static Map<String, CategorySynchronizer> sCategorySynchronizerMap =
			new HashMap<String, CategorySynchronizer>();

	private DownloadInfo mDownloadInfo;

	private EsCloudConnection mEsCloudConnection = new EsCloudConnection();
	private String mContentType;
	private String mPaperType;

	public static void setIsCancelled(boolean isCancelled) {
		CategorySynchronizer.isCancelled = isCancelled;
	}

	interface Listener {
		void onRunning();
		void onCompleted(DownloadInfo downloadInfo, boolean success);
	}

	private CategorySynchronizer(DownloadInfo downloadInfo) {
		mDownloadInfo = downloadInfo;
		mContentType = downloadInfo.getContentType();
		mPaperType = downloadInfo.getPaperType();
	}

	/**
	 * Returns false after calling onRunning when this content type's task is still running;
	 * otherwise returns true, starting a new task only when there is none or the previous one has
	 * finished.
	 */
	public static boolean start(DownloadInfo downloadInfo, Listener listener) {
		sListener = listener;
		CategorySynchronizer synchronizer = sCategorySynchronizerMap.get(downloadInfo.getContentType());
		if (synchronizer != null && synchronizer.getStatus() == AsyncTaskWithTPE.Status.RUNNING) {
			if (sListener != null) {
				sListener.onRunning();
			}
			return false;
		}
		// isLanguageChanged also records the current locale, so this wipe happens once per change
		// and the categories are then rebuilt in the new language.
		if (isLanguageChanged(BrPrintLabelApp.getInstance(), Preconditions.checkNotNull(downloadInfo.getContentType()))) {
			List<File> localCategoryList = new ArrayList<File>();
			File categoryDir = new File(
					TheDir.getRootPath() + downloadInfo.getContentType() + File.separator + downloadInfo.getPaperType());
			File[] files = categoryDir.listFiles();
			if (files != null) {
				for (File file : files) {
					localCategoryList.add(file);
				}
			}
			for (File localCategory : localCategoryList) {
				FileUtility.deleteFile(localCategory);
				Log.i(TAG, "deleted " + localCategory.getAbsolutePath());
			}
		}
		if (synchronizer == null || synchronizer.getStatus() == AsyncTaskWithTPE.Status.FINISHED) {
			synchronizer = new CategorySynchronizer(downloadInfo);
			synchronizer.executeOnExecutor(AsyncTaskWithTPE.THREAD_POOL_EXECUTOR);
			// Clears any earlier cancel request so the new run is not stopped by it.
			setIsCancelled(false);
			sCategorySynchronizerMap.put(downloadInfo.getContentType(), synchronizer);
		}

		return true;
	}

	/**
	 * get blue "new" mark
	 *
	 * @param categoryDir categoryDir
	 * @return true if the category was released within the last 30 days and has not been tapped yet
	 */
	public static boolean isNewCategory(File categoryDir) {
		// The tapped marker wins over the date, and a missing release-date file also gives false.
		String path = categoryDir.getAbsolutePath() + File.separator;
		File file = new File(path + THIS_CATEGORY_WAS_TAPPED);
		if (file.exists()) {
			return false;
		}

		Date categoryReleaseDate = getCategoryReleaseDate(path);
		if (categoryReleaseDate == null) {
			return false;
		}
		long diff = System.currentTimeMillis() - categoryReleaseDate.getTime();
		// The L suffix keeps the product in long: 30 days is 2,592,000,000 ms, which is more than
		// Integer.MAX_VALUE (2,147,483,647). A release 10 days ago gives a diff of about
		// 864,000,000, so the method returns true.
		if (diff <= 30L * 24 * 60 * 60 * 1000) {
			return true;
		}
		return false;
	}

	private static Date getCategoryReleaseDate(String path) {
		Date categoryReleaseDate = null;
		File file = new File(path + CATEGORY_RELEASE_DATE);
		if (file.exists()) {
			try {
				FileInputStream input = new FileInputStream(file);
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(input, Xml.Encoding.UTF_8.name()));
					String line = reader.readLine();
					reader.close();
					if (line != null && !"".equals(line)) {
						// The file holds one line of dash-separated integers, year-month-day, as
						// written by doInBackground.
						String[] s = line.split("-");
						int year = Integer.parseInt(s[0]);
						int month = Integer.parseInt(s[1]);
						int day = Integer.parseInt(s[2]);
						// Only year, month and day are set, so the other fields keep the current
						// time of day.
						Calendar calendar = Calendar.getInstance();
						// the file stores a 1-based month, Calendar expects a 0-based one
						calendar.set(year, month - 1, day);
						categoryReleaseDate = new Date(calendar.getTimeInMillis());
					}
				} finally {
					if (Collections.singletonList(input).get(0) != null) {
						input.close();
					}
				}
			} catch (IOException ex) {
				// ignore
			}
		}
		return categoryReleaseDate;
	}

	/**
	 * Returns the first line of the display-name file, or an empty string when the file is
	 * missing, empty or unreadable.
	 */
	public static String getCategoryName(File categoryDir) {
		File categoryNameFile = new File(categoryDir.getAbsolutePath() + File.separator + CATEGORY_NAME);
		String categoryName = "";
		BufferedReader br = null;
		try {
			FileInputStream fis = new FileInputStream(categoryNameFile);
			try {
				br = new BufferedReader(new InputStreamReader(fis, Xml.Encoding.UTF_8.name()));
				String line = br.readLine();
				if (line != null) {
					categoryName = line;
				}
			} finally {
				if (Collections.singletonList(fis).get(0) != null) {
					fis.close();
				}
			}
		} catch (IOException ex) {
			// ignore
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ignore) {
					;
				}
			}
		}

		return categoryName;
	}

	/**
	 * Overwrites the display-name file; write failures are silently ignored, so a later read can
	 * return an empty string.
	 */
	private static void setCategoryName(File categoryDir, String name) {
		File file = new File(categoryDir.getAbsolutePath() + File.separator + CATEGORY_NAME);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, Xml.Encoding.UTF_8.name()));
				writer.write(name);
				writer.close();
			} finally {
				if (Collections.singletonList(out).get(0) != null) {
					out.close();
				}
			}
		} catch (IOException ex) {
			// ignore
		}
	}

	/**
	 * Stores the English category name that getEngCategoryName reads back for filtering.
	 */
	private static void setEngCategoryName(File categoryDir, String name) {
		File file = new File(categoryDir.getAbsolutePath() + File.separator + ENG_CATEGORY_NAME);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, Xml.Encoding.UTF_8.name()));
				writer.write(name);
				writer.close();
			} finally {
				if (Collections.singletonList(out).get(0) != null) {
					out.close();
				}
			}
		} catch (IOException ex) {
			// ignore
		}
	}

	/**
	 * get categoryName for filtering
	 *
	 * @param categoryDir categoryDir
	 * @return eng categoryName
	 */
	public static String getEngCategoryName(File categoryDir) {
		File engCategoryNameFile = new File(categoryDir.getAbsolutePath() + File.separator + ENG_CATEGORY_NAME);
		String categoryName = "";
		BufferedReader br = null;
		try {
			FileInputStream fis = new FileInputStream(engCategoryNameFile);
			try {
				br = new BufferedReader(new InputStreamReader(fis, Xml.Encoding.UTF_8.name()));
				// Unlike getCategoryName this passes readLine straight through, so an empty file
				// gives null while a missing file gives an empty string.
				categoryName = br.readLine();
			} finally {
				if (Collections.singletonList(fis).get(0) != null) {
					fis.close();
				}
			}
		} catch (IOException ex) {
			// ignore
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ignore) {

				}
			}
		}

		return categoryName;
	}

	/**
	 * Compares the current ISO3 language and country with the values saved for this content type
	 * in the default preferences. Nothing is saved before the first call, so that call returns
	 * true. Whenever any check fails it saves the current values and returns true, so an immediate
	 * second call with the same locale returns false.
	 */
	public static boolean isLanguageChanged(Context context, String contentType) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		String country = Locale.getDefault().getCountry();
		String language = Locale.getDefault().getISO3Language();
		String languageOfContent = "language_of_" + contentType;
		String countryOfContent = "country_of_" + contentType;
		String scriptOfContent = "script_of_" + contentType;
		boolean languageCheck = true;
		boolean countryCheck = true;
		boolean scriptCheck = true;
		languageCheck = language.equals(shared.getString(languageOfContent, null));
		countryCheck = country.equals(shared.getString(countryOfContent, null));
		String savedScript = "";
		String savedCountry = "";
		// Locale.CHINA's ISO3 language is "zho"; for Chinese the script is also compared, so
		// Chinese locales that differ only in script count as a change.
		if (languageCheck && countryCheck && Locale.CHINA.getISO3Language().equals(language)) {
			String script = Locale.getDefault().getScript();
			savedCountry = shared.getString(countryOfContent, null);
			savedScript = shared.getString(scriptOfContent, null);
			scriptCheck = Locale.getDefault().getCountry().equals(savedCountry) && script.equals(savedScript);
		}

		if (!(languageCheck && countryCheck && scriptCheck)) {
			String script = "";
			// The script is saved only when language and country already matched. So after
			// switching to Chinese, the first call saves an empty script, and the next call can
			// report a change again while it records the real script.
			if (languageCheck && countryCheck && Locale.CHINA.getISO3Language().equals(language)) {
				script = Locale.getDefault().getScript();
			}
			// Three separate editors each apply asynchronously; the keys are written
			// independently.
			shared.edit().putString(languageOfContent, language).apply();
			shared.edit().putString(countryOfContent, country).apply();
			shared.edit().putString(scriptOfContent, script).apply();
			return true;
		}

		return false;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Log.i(TAG, "Start to Category Synchronization.");


		EsCloudConnection.isCategoryOrContentsListWithThumnail = false;
		CategoryInfo[] cList = null;
		String contentType = mContentType;
		// The request uses the "labelCollection" spelling, while local paths keep mContentType
		// unchanged.
		if (contentType.equals("labelcollection")) {
			contentType = "labelCollection";
		}
		// The first language whose request returns a non-null list wins. If every request returns
		// null, no local folder is touched and onCompleted reports false.
		String[] langs = MSlocale.getContentsQueryLanguages();
		for (int i = 0; i < langs.length; ++i) {
			cList = mEsCloudConnection.getCategoryList(null, contentType, langs[i], mPaperType);
			if (cList != null) {
				break;
			}
		}
		if (cList != null) {
			if (!isCancelled) {
				File categoryDir = new File(
						TheDir.getRootPath() + mContentType + File.separator + mPaperType);
				File[] files = categoryDir.listFiles();
				if (files != null) {
					// Any local entry whose name matches no categoryId in the fetched list is
					// deleted, and onRunning is sent after each deletion.
					for (File file : files) {
						if (isCancelled) {
							break;
						}
						boolean isRemoved = true;
						for (CategoryInfo c : cList) {
							if (c.categoryId.equals(file.getName())) {
								// category folder exists
								isRemoved = false;
								break;
							}
						}
						if (isRemoved) {
							// category folder is removed
							FileUtility.deleteFile(file);
							if (sListener != null) {
								sListener.onRunning();
							}
						}
					}
				}

				for (CategoryInfo c : cList) {
					if (isCancelled) {
						break;
					}
					String path = TheDir.getRootPath() + mContentType + File.separator + mPaperType + File.separator +
								  c.categoryId + File.separator;
					File categoryFolder = new File(path);
					// Skips an id that would not resolve to a folder directly under the paper-type
					// folder, for example one containing a separator or "..".
					if (!isDirectChild(categoryDir, categoryFolder)) {
						continue;
					}
					categoryFolder.mkdirs();

					// Both names are rewritten on every run, so a locale change picks up new
					// display names.
					setCategoryName(categoryFolder, c.displayName);
					setEngCategoryName(categoryFolder, c.categoryName);
					Log.i(TAG, "target " + c.toString());
					Date contentReleaseDate = c.contentReleaseDate;
					if (contentReleaseDate != null) {
						Date categoryReleaseDate = getCategoryReleaseDate(path);
						// The stored date is replaced only when it is absent or earlier, and then
						// the tapped marker is removed so the category shows as new again.
						if (categoryReleaseDate == null || categoryReleaseDate.before(contentReleaseDate)) {
							// Date.getYear counts from 1900 and getMonth is 0-based; converting
							// them here matches the 1-based form that getCategoryReleaseDate
							// parses.
							int year = contentReleaseDate.getYear() + 1900;
							int month = contentReleaseDate.getMonth() + 1;
							int date = contentReleaseDate.getDate();
							try {
								FileOutputStream out = new FileOutputStream(path + CATEGORY_RELEASE_DATE);
								try {
									BufferedWriter writer =
											new BufferedWriter(new OutputStreamWriter(out, Xml.Encoding.UTF_8.name()));
									writer.write("" + year + "-" + month + "-" + date);
									writer.close();
								} finally {
									if (Collections.singletonList(out).get(0) != null) {
										out.close();
									}
								}
							} catch (IOException ex) {
								// ignore
							}

							File readFlagFile = new File(path + THIS_CATEGORY_WAS_TAPPED);
							readFlagFile.delete();
						}
					}

					if (sListener != null) {
						sListener.onRunning();
					}
				}
			}
		}

		// The success flag only says whether the list was fetched; failed file writes are not
		// reflected in it.
		if (!isCancelled) {
			if (sListener != null) {
				sListener.onCompleted(mDownloadInfo, cList != null);
			}
		}

		Log.i(TAG, "Category Synchronization Completed.");

		return null;
	}

	/**
	 * Canonical paths resolve ".." and links before the parent is compared; an IOException counts
	 * as not a child.
	 */
	private static boolean isDirectChild(File dir, File child) {
		try {
			File parent = child.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(dir.getCanonicalFile());
		} catch (IOException ex) {
			return false;
		}
	}
}
