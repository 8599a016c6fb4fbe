/*
 * Wraps a local file path for upload: it gives the file name, a MIME type guessed from that name
 * with application/octet-stream as fallback, and the bytes read whole.
 */
package com.welnorex.bangwa.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 * A local file to upload as one multipart part (WebUtils.doPost).
 */
public class FileItem {
	private File file;

	public FileItem(String filePath) {
		this.file = new File(filePath);
	}

	public String getFileName() {
		return file.getName();
	}

	public String getMimeType() {
		String type = URLConnection.guessContentTypeFromName(file.getName());
		return type == null ? "application/octet-stream" : type;
	}

	public byte[] getContent() throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			byte[] content = new byte[(int) file.length()];
			int off = 0;
			// read may return fewer bytes than asked, so the loop resumes at the offset. If the
			// file ends early, the rest of the array stays zero.
			while (off < content.length) {
				int n = in.read(content, off, content.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return content;
		} finally {
			in.close();
		}
	}
}
