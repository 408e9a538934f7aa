/*
 * Stand-in for the SOAR model, which cannot be had here: serves the format "txt", a text listing
 * of a kernel image's types, one a line, the descriptor first (Lcom/acme/Foo;, [Lcom/acme/Foo;, [I),
 * then the word "api" when the type is an API type.
 */
package com.fenreren.soar.reader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.fenreren.soar.world.IJavaType;
import com.fenreren.soar.world.ISoarWorld;

public class TextSoarFileReaderSet implements IDebugSoarFileReaderSet {

	@Override
	public IDebugSoarFileReader getReader(String formatName) {
		return "txt".equals(formatName) ? new TextReader() : null;
	}

	private static final class TextReader implements IDebugSoarFileReader {

		@Override
		public void setBigEndianness(boolean bigEndian) {
			// a text listing has no byte order
		}

		@Override
		public ISoarWorld read(String fileName) throws ImageReadException {
			List<String> lines;
			try {
				lines = Files.readAllLines(Paths.get(fileName), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new ImageReadException();
			}
			final ArrayList<IJavaType> types = new ArrayList<IJavaType>();
			for (String line : lines) {
				String[] words = line.trim().split("\\s+");
				if (words[0].length() != 0) {
					types.add(new TextType(words[0], words.length > 1 && words[1].equals("api")));
				}
			}
			return new ISoarWorld() {
				@Override
				public IJavaType[] getAllTypes() {
					return types.toArray(new IJavaType[types.size()]);
				}
			};
		}
	}

	private static final class TextType implements IJavaType {

		private final String name;
		private final boolean api;

		TextType(String name, boolean api) {
			this.name = name;
			this.api = api;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public boolean isAPI() {
			return api;
		}
	}
}
