package ac.essex.ooechs.imaging.jasmine.util;

import ac.essex.ooechs.imaging.commons.util.FileIO;
import ac.essex.ooechs.imaging.jasmine.Jasmine;
import ac.essex.ooechs.imaging.jasmine.results.ShapeClassifier;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.tools.ToolProvider;

/**
 * Compiles the classes that users write in Jasmine's deploy panel, and loads them.
 */
public class JasmineDeployer {

	/**
	 * Writes the source to the source file and compiles it with the JDK's compiler into the
	 * source file's folder (the project's image folder), with the classpath of the running
	 * program given after the classpath switch (e.g. "-cp").
	 *
	 * @return null on success, otherwise the compiler's messages
	 */
	public static String compile(Jasmine j, File sourceFile, String source, String classpathSwitch) throws Exception {
		FileIO.saveToFile(source, sourceFile);
		ByteArrayOutputStream messages = new ByteArrayOutputStream();
		// Output and errors share one buffer, so the returned text holds both. The running
		// program's classpath lets the source refer to ShapeClassifier; "-d" with the source's
		// folder puts the class file next to the source.
		int result = ToolProvider.getSystemJavaCompiler().run(null, messages, messages, classpathSwitch,
				System.getProperty("java.class.path"), "-d", sourceFile.getAbsoluteFile().getParent(), sourceFile.getPath());
		return result == 0 ? null : messages.toString();
	}

	/**
	 * Loads the class in a compiled class file (of a class in the default package) from its
	 * folder and makes an instance of it.
	 */
	public static ShapeClassifier getShapeClassifier(File classFile) {
		// "Ones.class" gives "Ones". The name carries no package, so only default-package classes
		// load.
		String name = classFile.getName().substring(0, classFile.getName().lastIndexOf(".class"));
		try {
			// This class's loader is the parent, so ShapeClassifier resolves to the same class and
			// the cast holds.
			URLClassLoader loader = new URLClassLoader(new URL[]{classFile.getAbsoluteFile().getParentFile().toURI().toURL()},
					JasmineDeployer.class.getClassLoader());
			return (ShapeClassifier) loader.loadClass(name).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			// Any failure, including a class that is not a ShapeClassifier, comes out as one
			// RuntimeException naming the file.
			throw new RuntimeException("Cannot load " + classFile, e);
		}
	}

}
