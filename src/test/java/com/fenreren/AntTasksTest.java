/*
 * Drives Ant targets from two build files and checks the properties they set, the text they print
 * on System.out and the messages of the BuildExceptions they throw. run builds a fresh Project for
 * each call, captures System.out while one target executes, and stores the capture in printed for
 * the assertions that follow. fails wraps run on the tasks file and returns the failure message.
 * TestProductTask lets the tasks file queue TestErrors of chosen kinds, which the tests expect to
 * print as "[M<kind>] - " followed by the matching entry of TestError's message table with "test"
 * filled in.
 */
package com.fenreren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.Test;

import com.fenreren.product.Product;
import com.fenreren.product.ProductTask;

import galreLia.ClasspathUtils;
import galreLia.ErrorReport;
import galreLia.JarClasspathEntry;
import galreLia.KfError;

/**
 * Runs the tasks in Ant, from the example's build file and from src/test/resources/tasks.xml.
 */
class AntTasksTest {

	/**
	 * Both paths are relative to the working directory, so the tests must run from the project
	 * root.
	 */
	private static final String EXAMPLE = "example/build.xml";
	private static final String TASKS = "src/test/resources/tasks.xml";

	/** what the last run printed on System.out */
	private String printed;

	/**
	 * userProperties are name/value pairs read two at a time, so the array must have even length
	 * or i + 1 runs past its end.
	 */
	private Project run(String buildFile, String target, String... userProperties) {
		Project project = new Project();
		project.init();
		// surefire's basedir system property would otherwise stand for the build file's folder
		project.setBasedir(new File(buildFile).getAbsoluteFile().getParent());
		// User properties are set before the build file is configured, and Ant lets them win over
		// the file's own property tasks, which is how a test overrides a target's values.
		for (int i = 0; i < userProperties.length; i += 2) {
			project.setUserProperty(userProperties[i], userProperties[i + 1]);
		}
		ProjectHelper.configureProject(project, new File(buildFile));
		// System.out is restored in finally, and printed is filled even when the target throws,
		// because the failure tests read printed after fails returns.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			project.executeTarget(target);
		} finally {
			System.setOut(out);
			printed = bytes.toString();
		}
		return project;
	}

	private String fails(String target, String... userProperties) {
		return assertThrows(BuildException.class, () -> run(TASKS, target, userProperties)).getMessage();
	}

	/**
	 * Joins absolute paths under example/build with the platform separator and none before the
	 * first; on Unix path("api", "handles.jar") gives
	 * ".../example/build/api:.../example/build/handles.jar".
	 */
	private static String path(String... entries) {
		StringBuilder s = new StringBuilder();
		for (String entry : entries) {
			s.append(s.length() == 0 ? "" : File.pathSeparator).append(new File("example/build", entry).getAbsolutePath());
		}
		return s.toString();
	}

	@Test
	void apiClasspathSplitsDirectoriesAndJarsOnTheKernelsApiTypes() {
		Project project = run(EXAMPLE, "api");
		assertEquals(path("api", "handles.jar"), project.getProperty("api.classpath"));
		// legacy holds only com.acme.legacy.Old, an API type that excludeTypes removes
		assertEquals(path("impl", "legacy"), project.getProperty("notapi.classpath"));
		assertTrue(printed.contains("contains API type com/acme/api/handle/Handle.class"), printed);
	}

	@Test
	void packageListHoldsTheKfTypesPackageDirectories() {
		assertEquals("com.acme.api:com.acme.api.handle:com.acme.impl", run(EXAMPLE, "packages").getProperty("packages"));
	}

	@Test
	void kernelNameAndVersionComeFromTheKfFile() throws IOException {
		Project project = run(EXAMPLE, "properties");
		assertEquals("acme-kernel", project.getProperty("kernel.name"));
		assertEquals("1.2.0", project.getProperty("kernel.version"));
		// a name the jar does not hold: the jar is closed again
		Path jar = Paths.get("example/build/handles.jar").toAbsolutePath();
		// A name missing from the jar must return null; the scan of /proc/self/fd then checks that
		// no open descriptor still links to the jar, which works only where /proc exists.
		assertNull(new JarClasspathEntry(jar.toFile()).openStream("missing.kf"));
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			assertFalse(fds.anyMatch(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(jar);
				} catch (IOException e) {
					return false;
				}
			}));
		}
	}

	@Test
	void unreadableKernelOrUnknownFormatFailsAfterReportingTheFile() {
		// The exception carries only a generic message; the file that failed is named only in the
		// printed report.
		assertEquals("Terminated with errors", fails("missingKernel"));
		assertTrue(printed.contains("[M1] - The file [" + new File("src/test/resources/missing.txt").getAbsolutePath()
				+ "] could not be loaded."), printed);
		// Here the report names the tasks file itself as the file that could not be loaded.
		assertEquals("Terminated with errors", fails("unknownFormat"));
		assertTrue(printed.contains("API CLASSPATH EXTRACTOR ERROR"), printed);
		assertTrue(printed.contains("[M1] - The file [" + new File(TASKS).getAbsolutePath() + "] could not be loaded."), printed);
	}

	@Test
	void missingOutputPropertiesFail() {
		assertEquals("Output property option not set", fails("noOutputProperty"));
		assertEquals("Output prefix option not set", fails("noPrefixProperty"));
	}

	@Test
	void productErrorIsReportedAndFailsTheBuild() {
		assertEquals("Terminated with errors", fails("error"));
		assertTrue(printed.contains("TEST ERROR :\n[M1] - Bad thing in test."), printed);
		assertTrue(printed.contains("TEST WARNING :\n[M0] - Nothing wrong with test."), printed);
	}

	@Test
	void productWarningsAloneDoNotFail() {
		Project project = run(TASKS, "warnings");
		assertTrue(printed.contains("TEST WARNING"), printed);
		// The build passes with warnings alone, and the product's sanityCheck flag is still true
		// afterwards.
		assertTrue(((ProductTask) project.getReference("warned")).getProduct().sanityCheck);
	}

	@Test
	void expectedErrorsAreCheckedInOrder() {
		run(TASKS, "expected");
		assertTrue(printed.contains("[M1] - Bad thing in test."), printed);
		// The kind and category user properties replace the expected values in the target, and a
		// mismatch reports the actual value first and the expected one second.
		assertTrue(fails("expected", "kind", "0").contains("Invalid Error Kind (1, expected 0)"));
		assertTrue(fails("expected", "category", "OTHER ERROR")
				.contains("Invalid Error Category (TEST ERROR, expected OTHER ERROR)"));
		assertTrue(fails("tooManyExpected").contains("Too many declared expected errors"));
	}

	@Test
	void errorExcerptShowsTheLineAndUnderlinesTheSpan() {
		char[] source = "first line\nmiddle line\r\nlast line".toCharArray();
		assertEquals("(line 1 of Src)\nfirst line\n      ^^^^", excerpt(source, 6, 9));
		assertEquals("(line 2 of Src)\nmiddle line\n       ^^^^", excerpt(source, 18, 21));
		assertEquals("(line 3 of Src)\nlast line\n     ^^^^", excerpt(source, 29, 32));
	}

	private static String excerpt(char[] source, int start, int end) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ErrorReport().print(new PrintStream(bytes, true), new TestError(0, true, start, end), 0, source, "Src");
		String text = bytes.toString();
		// Drops the first two printed lines, the header and the message, by cutting after the
		// second '\n', and keeps the location line, source line and underline.
		return text.substring(text.indexOf('\n', text.indexOf('\n') + 1) + 1).trim();
	}

	/**
	 * A product task as a caller writes it: reports errors of the given kinds, then warnings.
	 */
	public static class TestProductTask extends ProductTask {

		/**
		 * An empty string queues nothing, because splitNonEmpty skips empty items.
		 */
		private String errors = "";
		private String warnings = "";

		public void setErrors(String kinds) {
			errors = kinds;
		}

		public void setWarnings(String kinds) {
			warnings = kinds;
		}

		@Override
		protected Product newProduct() {
			return new Product() {
			};
		}

		/**
		 * Errors and warnings are queued before super.execute, where the tests see them reported,
		 * so the order here is errors first, then warnings.
		 */
		@Override
		public void execute() {
			// Each comma-separated item must parse as an int, or parseInt throws
			// NumberFormatException.
			for (String kind : ClasspathUtils.splitNonEmpty(errors, ',')) {
				product.getErrors().add(null, null, new TestError(Integer.parseInt(kind), false, -1, -1));
			}
			for (String kind : ClasspathUtils.splitNonEmpty(warnings, ',')) {
				product.getErrors().add(null, null, new TestError(Integer.parseInt(kind), true, -1, -1));
			}
			super.execute();
		}
	}

	static class TestError extends KfError {

		private final boolean warning;
		private final int start, end;

		/**
		 * The single argument "test" fills the \0 placeholder in the message.
		 */
		TestError(int kind, boolean warning, int start, int end) {
			this.kind = kind;
			this.warning = warning;
			this.start = start;
			this.end = end;
			this.arguments = new String[] { "test" };
		}

		@Override
		public String[] getMessages() {
			// The tests show kind 0 printing the first entry and kind 1 the second.
			return new String[] { "Nothing wrong with \\0.", "Bad thing in \\0." };
		}

		@Override
		public boolean isError() {
			return !warning;
		}

		@Override
		public boolean isWarning() {
			return warning;
		}

		@Override
		protected String getCategoryName() {
			// The reports print this as "TEST ERROR" or "TEST WARNING".
			return "TEST";
		}

		@Override
		public int getStartOffset() {
			// The task passes -1 for both offsets when an error has no source span.
			return start;
		}

		@Override
		public int getEndOffset() {
			return end;
		}
	}
}
