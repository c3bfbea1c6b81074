/*
 * Stand-in for the old javadoc, which ran doclets of the com.sun.javadoc API and left the JDK in
 * version 13. This doclet of JDK 17's API lets javadoc parse the sources, then does for
 * Java2ClassDescription what the old javadoc did: optionLength and validOptions with the options,
 * then start with a RootDoc over the included classes. Its result is start's result.
 *
 *   javadoc -doclet com.sun.javadoc.LegacyDoclet -docletpath target/classes -destdir DIR Service.java
 */
package com.sun.javadoc;

import com.sylario.amigo.stubgen.tools.Java2ClassDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.lang.model.SourceVersion;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.ElementFilter;
import javax.tools.Diagnostic;

import jdk.javadoc.doclet.Doclet;
import jdk.javadoc.doclet.DocletEnvironment;
import jdk.javadoc.doclet.Reporter;

public class LegacyDoclet implements Doclet {
	private final List<String[]> options = new ArrayList<>();
	private Reporter reporter;
	private DocletEnvironment env;

	public void init(Locale locale, Reporter reporter) {
		this.reporter = reporter;
	}

	public String getName() {
		return "LegacyDoclet";
	}

	public Set<? extends Option> getSupportedOptions() {
		return Collections.singleton(new Option() {
			public int getArgumentCount() { return 1; }
			public String getDescription() { return "directory of the .desc files"; }
			public Kind getKind() { return Kind.STANDARD; }
			public List<String> getNames() { return Collections.singletonList("-destdir"); }
			public String getParameters() { return "<directory>"; }
			public boolean process(String option, List<String> arguments) {
				List<String> opt = new ArrayList<>();
				opt.add(option);
				opt.addAll(arguments);
				options.add(opt.toArray(new String[0]));
				return true;
			}
		});
	}

	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latest();
	}

	public boolean run(DocletEnvironment environment) {
		env = environment;
		DocErrorReporter errors = msg -> reporter.print(Diagnostic.Kind.ERROR, msg);
		String[][] opts = options.toArray(new String[0][]);
		for (String[] opt : opts) {
			if (Java2ClassDescription.optionLength(opt[0]) != opt.length) {
				errors.printError("Bad option " + opt[0]);
				return false;
			}
		}
		if (!Java2ClassDescription.validOptions(opts, errors))
			return false;
		List<ClassDoc> classes = new ArrayList<>();
		for (TypeElement type : ElementFilter.typesIn(env.getIncludedElements()))
			classes.add(classDoc(type));
		return Java2ClassDescription.start(new RootDoc(classes.toArray(new ClassDoc[0]), opts, errors));
	}

	private ClassDoc classDoc(TypeElement type) {
		List<MethodDoc> methods = new ArrayList<>();
		for (ExecutableElement method : ElementFilter.methodsIn(type.getEnclosedElements())) {
			if (!env.isIncluded(method))
				continue;
			List<Parameter> parameters = new ArrayList<>();
			for (VariableElement parameter : method.getParameters())
				parameters.add(new Parameter(parameter.getSimpleName().toString(), type(parameter.asType())));
			List<ClassDoc> thrown = new ArrayList<>();
			for (TypeMirror exception : method.getThrownTypes())
				thrown.add(new ClassDoc(type(exception).qualifiedTypeName(), new MethodDoc[0]));
			methods.add(new MethodDoc(method.getSimpleName().toString(), parameters.toArray(new Parameter[0]),
					type(method.getReturnType()), thrown.toArray(new ClassDoc[0])));
		}
		return new ClassDoc(type.getQualifiedName().toString(), methods.toArray(new MethodDoc[0]));
	}

	/** The type as the old javadoc printed it, without type arguments. */
	private Type type(TypeMirror mirror) {
		String text = mirror.getKind().isPrimitive() || mirror.getKind() == TypeKind.VOID
				? mirror.toString() : env.getTypeUtils().erasure(mirror).toString();
		return new Type(text.replace("[]", ""), text);
	}
}
