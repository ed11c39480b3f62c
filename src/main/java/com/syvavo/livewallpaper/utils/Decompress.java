package com.syvavo.livewallpaper.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress
{

	private static final int BUFFER_SIZE = 1024 * 15;
	private String assetName;
	private String outputDir;
	private Context context;

	public Decompress(Context context, final String assetName, final String outputDir)
	{
		this.assetName = assetName;
		this.outputDir = outputDir;
		this.context = context;

		ensureDirectory("");
	}

	public void unzip()
	{
		try
		{
			byte[] buf = new byte[BUFFER_SIZE];
			InputStream is = context.getAssets().open(assetName);
			ZipInputStream zis = new ZipInputStream(is);

			ZipEntry ze;

			while ((ze = zis.getNextEntry()) != null)
			{
				Log.v("Decompress", "Unzipping " + ze.getName());
				// An entry whose name leads out of the output directory is skipped
				if (!new File(outputDir + ze.getName()).getCanonicalPath().startsWith(new File(outputDir).getCanonicalPath() + File.separator))
				{
					continue;
				}

				if (ze.isDirectory())
				{
					ensureDirectory(ze.getName());
				}
				else
				{
					FileOutputStream fileOutputStream = new FileOutputStream(outputDir + ze.getName());

					int count;
					while ((count = zis.read(buf)) != -1)
					{
						fileOutputStream.write(buf, 0, count);
					}

					zis.closeEntry();
					fileOutputStream.close();
				}
			}

			zis.close();
		}
		catch (Exception e)
		{
			Log.e("Decompress", "unzip", e);
		}
	}

	private void ensureDirectory(String dir)
	{
		if (!FileUtils.fileExists(context, outputDir + dir))
		{
			FileUtils.createDirectory(context, outputDir + dir);
		}
	}
}
