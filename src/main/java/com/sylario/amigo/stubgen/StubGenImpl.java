/*
 * Builds, with BCEL, a class named after the service class plus "_stub" that implements the
 * service interface and forwards each described method to an invoke method of a generic stub held
 * in its private field "stub". Each public entry turns properties into MethodDescription objects,
 * then runs create, which fills the shared Cg, Cp and factory fields with the field, the
 * constructors and one method per description. The getSpecificStubClass methods then define the
 * bytes in a new class loader, while constructSpecificStubClass writes a class file. Since create
 * replaces the shared fields, Cg must be read before the next create call on the same instance.
 */
package com.sylario.amigo.stubgen;

import com.sylario.amigo.stubgen.util.ClassDescription;
import com.sylario.amigo.stubgen.util.MethodDescription;
import com.sylario.amigo.stubgen.util.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

import org.apache.bcel.Constants;
import org.apache.bcel.classfile.ClassFormatException;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.generic.ArrayType;
import org.apache.bcel.generic.BasicType;
import org.apache.bcel.generic.BranchInstruction;
import org.apache.bcel.generic.ClassGen;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.FieldGen;
import org.apache.bcel.generic.INSTANCEOF;
import org.apache.bcel.generic.InstructionConstants;
import org.apache.bcel.generic.InstructionFactory;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.ObjectType;
import org.apache.bcel.generic.PUSH;
import org.apache.bcel.generic.ReferenceType;
import org.apache.bcel.generic.Type;

/**
 * This class (used with bcel library) generates specific stub from generic stub/wrapper.
 * The stub implements the same service that the service handle (received as parameter).
 * This service is used by the stub to retrieve the name of the service implemented class.
 **/
public class StubGenImpl implements StubGen {

	/**
	 * The class under construction, its constant pool and a factory bound to both; init replaces
	 * all three on every create call.
	 */
	private ClassGen Cg = null;
	private ConstantPoolGen Cp = null;
	private InstructionFactory factory = null;
	/**
	 * Parent of the loaders made in loadClass, also passed to ClassDescription and to
	 * Class.forName when resolving return types.
	 */
	@SuppressWarnings("unchecked")
	private ClassLoader loader;

	private StubGenImpl(ClassLoader classLoader) {
		loader = classLoader; 
	}

	/**
	 * Leaves loader null, so loadClass then builds loaders whose parent is the bootstrap loader.
	 */
	StubGenImpl() {
	}

	/**
	 * This static method returns an instance of StubGenImpl. 
	 * Constructor is variable because it is the place where generated classes will be loaded
	 * @param classLoader the class loader that loads generated stub 
	*/
	public static StubGenImpl getStubGen(ClassLoader classLoader) {
		// Each call gives a new instance with its own Cg, Cp and factory.
		return new StubGenImpl(classLoader);
	}
	
	/**
	 * defineClass gets null as the name, so the name stored in the bytes is used; each call makes
	 * a fresh loader, so generating the same stub twice yields two distinct Class objects instead
	 * of a duplicate-definition error.
	 */
	@SuppressWarnings("unchecked")
	Class loadClass(JavaClass clazz) throws ClassNotFoundException, IOException {
		final byte[] b = clazz.getBytes();
		// defined in a child of the given loader, which sees the interface and the generic stub
		return new ClassLoader(loader) {
			Class define() {
				return defineClass(null, b, 0, b.length);
			}
		}.define();
	}

	/**
	 * This method generates a specific stub class
	 * @param className represents the name of the service implemented class
	 * @param genericStub represents the name of the stub wrapper
	 * @param generateddir represents the place where generated class must be stored 
	 */	 
	public Class getSpecificStubClass(String className, String genericStub, String generateddir) {
		try {
			String stubclassname = className + "_stub";
			// For className "a.B" and generateddir "gen" the description is read from
			// "gen/a.B.desc" and the stub is named "a.B_stub".
			FileInputStream is = new FileInputStream(generateddir + "/"  + className + ".desc");
			Properties prop = new Properties();
			try {
				prop.load(is);
			} finally {
				is.close();
			}
			MethodDescription[] mdesc = ClassDescription.extractMethodsDescription(prop, loader);
			create(mdesc, stubclassname, className, genericStub);
			// Cg holds the class that create has just built from these descriptions.
			return loadClass(Cg.getJavaClass());

		} catch (ClassFormatException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Every caught failure is printed and ends in null, so callers must check the result;
		// other runtime exceptions propagate.
		return null;
	}

	/**
	 * stub generation
	 * @param props represents the service properties, 
	 * 	the name of the service implemented class and its methods properties
	 */
	public Class getSpecificStubClass(Properties props) {
		try {
			// Both the stub name and the implemented interface come from "className"; a missing
			// property yields the name "null_stub" through string concatenation.
			String classname = props.getProperty("className") + "_stub";
			String genericStub = props.getProperty("genericStub");
			String implementedClass = props.getProperty("className");

			MethodDescription[] mdesc = ClassDescription.extractMethodsDescription(props, loader);
			create(mdesc, classname, implementedClass, genericStub);
			return loadClass(Cg.getJavaClass());
		} catch (ClassFormatException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// As above, caught failures give null.
		return null;
	}
	
	
	/**
	 * Unlike getSpecificStubClass(Properties), the generic stub name comes from the parameter, and
	 * the class is written to disk rather than defined in a loader.
	 */
	public void constructSpecificStubClass(Properties props, String genericStub, String generateddir) {
		try {
			String stubName = props.getProperty("className") + "_stub";
			String implementedClass = props.getProperty("className");

			MethodDescription[] mdesc = ClassDescription.extractMethodsDescription(props, loader);
			create(mdesc, stubName, implementedClass, genericStub);
			
			// For "a.B" on a system using '/' as separator the file is
			// generateddir/a/B_stub.class.
			String filePath = stubName.replace('.', File.separatorChar);

		    Cg.getJavaClass().dump(generateddir + "/" + filePath + ".class");
		    
		} catch (ClassFormatException e) {
			// Runtime exceptions are rethrown unchanged to the caller.
			throw e;
		} catch (SecurityException e) {
			throw e;
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (IOException e) {
			// the method returns nothing, so a class file that is not written must reach the caller
			throw new RuntimeException(e);
		}
	}


	/**
	 * Generate all methods
	 * @param classname the class that we would like to generate
	 */
	@SuppressWarnings("unchecked")
	private void createMethods(MethodDescription[] mdesc, String classname, String genericStub, String implementedClass) {
		// Each description yields one public method that packs parameter names and values into
		// arrays, calls the generic stub's invoke inside a protected range and converts the Object
		// result to the declared return type.
		for (int i = 0; i < mdesc.length; i++) { // generate a method
			int size = (mdesc[i].getParameterTypes()).length;
			Type[] argtype = new Type[size];
			String[] argname = mdesc[i].getParameterNames();
			Class<?>[] arg = mdesc[i].getParameterTypes();
			// indexes[j] is the local slot of parameter j; slot 0 is this, and long or double take
			// two slots. indexes[size] is the first free slot, holding the invoke result, with the
			// next slot for a caught exception. For (int, long, String) indexes is {1, 2, 4, 5}.
			int[] indexes = new int[size+1];
			int parcourtIndexes = 1;
			for (int j = 0; j < size; j++) {
				argtype[j] = (Type.getType(arg[j]));
				indexes[j] = parcourtIndexes;
				if (((argtype[j]).equals(Type.DOUBLE)) || ((argtype[j]).equals(Type.LONG))){
					parcourtIndexes = parcourtIndexes + 2;
				}else{
					parcourtIndexes++; 
				}
			}
			indexes[size] = parcourtIndexes;

	    	InstructionList il = new InstructionList();
			InstructionHandle falseTarget = null, returnLoad = null;
 	       	BranchInstruction skipBranch = null;
			MethodGen mg;

			InstructionHandle tryStart;
			// With no parameters both arrays have length zero, so no element stores are needed;
			// the stack then holds stub, name, String[] and Object[].
			if (size==0){
	    		if ((mdesc[i].getReturnType()).equals(void.class)){
	    			mg = new MethodGen(Constants.ACC_PUBLIC, Type.VOID, Type.NO_ARGS, new String[] { }, mdesc[i].getName(), classname, il, Cp);
	    		}else {
	    			mg = new MethodGen(Constants.ACC_PUBLIC, Type.getType((mdesc[i].getReturnType())), Type.NO_ARGS, new String[] { }, mdesc[i].getName(), classname, il, Cp);
	    		}
	    	    // Setting the result slot to null first means it is assigned on every path.
	    	    if (!(mdesc[i].getReturnType()).equals(void.class)){
				    il.append(InstructionConstants.ACONST_NULL);
				    il.append((InstructionFactory.createStore(Type.OBJECT, indexes[size])));
	    	    }
	    	    // The protected range starts after the result slot is set, covering the field
	    	    // read, the argument packing and the invoke.
	    	    tryStart = il.append((InstructionFactory.createLoad(Type.OBJECT, 0)));
			   il.append(factory.createFieldAccess(classname, "stub", new ObjectType(genericStub), Constants.GETFIELD));
			   il.append(new PUSH(Cp, mdesc[i].getName()));
	   	       il.append(new PUSH(Cp, size));
	   	       il.append(factory.createNewArray(Type.STRING, (short) 1));
	   	       il.append(new PUSH(Cp, size));
	   	       il.append(factory.createNewArray(Type.OBJECT, (short) 1));
	    	}
	    	else {
	    		if ((mdesc[i].getReturnType()).equals(void.class)){
	    			mg = new MethodGen(Constants.ACC_PUBLIC, Type.VOID, argtype, mdesc[i].getParameterNames(), mdesc[i].getName(), classname, il, Cp);
	    		}else {
	    			mg = new MethodGen(Constants.ACC_PUBLIC, Type.getType((mdesc[i].getReturnType())), argtype, mdesc[i].getParameterNames(), mdesc[i].getName(), classname, il, Cp);
	    		}
			    if (!(mdesc[i].getReturnType()).equals(void.class)){
			    	il.append(InstructionConstants.ACONST_NULL);
			    	il.append((InstructionFactory.createStore(Type.OBJECT, indexes[size])));
			    }
				tryStart = il.append((InstructionFactory.createLoad(Type.OBJECT, 0)));
				il.append(factory.createFieldAccess(classname, "stub", new ObjectType(genericStub), Constants.GETFIELD));
			    il.append(new PUSH(Cp, mdesc[i].getName()));
			    il.append(new PUSH(Cp, size));
			    il.append(factory.createNewArray(Type.STRING, (short) 1));
			    // Each AASTORE consumes array, index and value, so DUP keeps the array for the
			    // next store; the last store skips DUP, leaving exactly one reference as an invoke
			    // argument.
			    il.append(InstructionConstants.DUP);
			    for (int it = 0; it < size; it++) {
			    	il.append(new PUSH(Cp, it));
			    	il.append(new PUSH(Cp, argname[it]));
			    	il.append(InstructionConstants.AASTORE);
			    	if (it != size - 1) {
			    		il.append(InstructionConstants.DUP);
			    	}
			    }
			    il.append(new PUSH(Cp, size));
			    il.append(factory.createNewArray(Type.OBJECT, (short) 1));
			    il.append(InstructionConstants.DUP);
			    for (int it = 0; it < size; it++) {
			    	// Primitive parameters are boxed by constructing the class that
			    	// Utilities.wrapperClass gives for the primitive name, passing the loaded
			    	// value to its constructor.
			    	if (argtype[it] instanceof BasicType) {
						il.append(new PUSH(Cp, it));
						try {
							il.append(factory.createNew(Utilities.wrapperClass(arg[it].getName()).getName()));
							il.append(InstructionConstants.DUP);
							// createLoad picks the opcode from the parameter type, such as ILOAD
							// for int or LLOAD for long.
							il.append((InstructionFactory.createLoad(argtype[it], indexes[it])));
							il.append(factory.createInvoke(Utilities.wrapperClass(arg[it].getName()).getName(), "<init>", Type.VOID, new Type[] { argtype[it] }, Constants.INVOKESPECIAL));
							il.append(InstructionConstants.AASTORE);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
			    	}else{
						il.append(new PUSH(Cp, it));
			    		il.append(InstructionFactory.createLoad(Type.OBJECT, indexes[it]));
			    		il.append(InstructionConstants.AASTORE);
			    	}
			    	if (it != size - 1) {
						il.append(InstructionConstants.DUP);
					}
			    }
			    
			}
			Class claz = null;
			try {
				// Resolved with Class.forName(String), through this class's own loader rather than
				// loader, only to choose the invoke signature and opcode.
				claz = Class.forName(genericStub);
				// getDeclaredMethod sees only methods declared in genericStub itself, so a
				// four-argument invoke inherited from a supertype leads to the three-argument form
				// below.
				Method m = claz.getDeclaredMethod("invoke", new Class[] {
																String.class,
																Class.forName("[Ljava.lang.String;"),
																Class.forName("[Ljava.lang.Object;"),
																String.class});
				if (m != null) {
					// The fourth argument is Class.getName of the return type, such as "int",
					// "void" or "[Ljava.lang.String;".
					il.append(new PUSH(Cp, mdesc[i].getReturnType().getName()));
					// The JVM needs INVOKEINTERFACE for a method of an interface type and
					// INVOKEVIRTUAL for one of a class.
					if (claz.isInterface()) {
						il.append(factory.createInvoke(genericStub, "invoke", Type.OBJECT, new Type[] {
								Type.STRING, new ArrayType(Type.STRING, 1),
								new ArrayType(Type.OBJECT, 1), Type.STRING },
								Constants.INVOKEINTERFACE));
					} else {
						il.append(factory.createInvoke(genericStub, "invoke", Type.OBJECT, new Type[] {
								Type.STRING, new ArrayType(Type.STRING, 1),
								new ArrayType(Type.OBJECT, 1), Type.STRING },
							Constants.INVOKEVIRTUAL));
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				// the generic stub has no invoke taking the return type name
				if (claz.isInterface()) {
					il.append(factory.createInvoke(genericStub, "invoke",
						Type.OBJECT, new Type[] {
								Type.STRING, new ArrayType(Type.STRING, 1),
								new ArrayType(Type.OBJECT, 1)},
						Constants.INVOKEINTERFACE));
				} else {
					il.append(factory.createInvoke(genericStub, "invoke",
						Type.OBJECT, new Type[] {
								Type.STRING, new ArrayType(Type.STRING, 1),
								new ArrayType(Type.OBJECT, 1)},
						Constants.INVOKEVIRTUAL));
				}
			}
			// Storing the result ends the protected range; for void methods the stored value is
			// never read.
			InstructionHandle tryEnd = il.append((InstructionFactory.createStore(Type.OBJECT, indexes[size])));
			// The target is set once the return sequence exists.
			BranchInstruction gotoAfterTry = InstructionFactory.createBranchInstruction(Constants.GOTO, null);
			il.append(gotoAfterTry);
			
			// Handler entry: the exception is stored in slot indexes[size] + 1 and thrown again, so
			// it reaches the stub's caller; the return code below is reached by the normal path only.
			InstructionHandle catchHandler = il.append((InstructionFactory.createStore(Type.OBJECT, indexes[size] + 1)));
			il.append(InstructionFactory.createLoad(Type.OBJECT, indexes[size] + 1));
			il.append(InstructionConstants.ATHROW);
			
			if (!(mdesc[i].getReturnType()).equals(void.class)){
				try {
					// A char is the first character of the result's string form, so 'x' or "xyz"
					// both give 'x'; an empty string makes charAt throw.
					if ((Type.getType(mdesc[i].getReturnType())).equals(Type.CHAR)) {
						returnLoad = il.append((InstructionFactory.createLoad(Type.OBJECT, indexes[size])));
						il.append(factory.createInvoke("java.lang.Object", "toString", Type.STRING, Type.NO_ARGS, Constants.INVOKEVIRTUAL));
						il.append(new PUSH(Cp, 0));
						il.append(factory.createInvoke("java.lang.String", "charAt", Type.CHAR, new Type[] { Type.INT }, Constants.INVOKEVIRTUAL));
        	       
					} else {
						// Other primitives use the wrapper class W that Utilities.wrapperClass
						// gives for the primitive name: for int, a result 42 becomes "42", then
						// new W("42").intValue(). This conversion runs outside the protected
						// range, so a null result throws NullPointerException straight to the
						// caller.
						if (Type.getType(mdesc[i].getReturnType()) instanceof BasicType) {
							returnLoad = il.append(factory.createNew(Utilities.wrapperClass(mdesc[i].getReturnType().getName()).getName()));
							il.append(InstructionConstants.DUP);
							il.append((InstructionFactory.createLoad(Type.OBJECT, indexes[size])));
							il.append(factory.createInvoke("java.lang.Object", "toString", Type.STRING, Type.NO_ARGS, Constants.INVOKEVIRTUAL));
							il.append(factory.createInvoke(Utilities.wrapperClass(mdesc[i].getReturnType().getName()).getName(), "<init>",
									Type.VOID, new Type[] { Type.STRING },
									Constants.INVOKESPECIAL));
							// end new primitif
							il.append(factory.createInvoke(Utilities.wrapperClass(mdesc[i].getReturnType().getName()).getName(), mdesc[i].getReturnType().getName()  + "Value", Type.getType(mdesc[i].getReturnType()),
									Type.NO_ARGS, Constants.INVOKEVIRTUAL));
							// end - classname.classValue : return
						} else {
							if (Type.getType(mdesc[i].getReturnType()) instanceof ArrayType) {
							  returnLoad = il.append((InstructionFactory.createLoad(Type.OBJECT, indexes[size])));
							  Type objT = Type.getType(mdesc[i].getReturnType());
							  Type elemType = null;
							  int dim = 0;
							  if (objT instanceof ArrayType)
							  {
								  elemType = ((ArrayType)objT).getElementType();
								  dim = ((ArrayType)objT).getDimensions();
							  }
							  // For arrays of reference type a Collection result is copied with
							  // toArray into a new zero-length array of the element type and cast,
							  // so a list of "a" and "b" becomes String[]{"a", "b"}; any other
							  // value is only cast.
							  if (!Class.forName(mdesc[i].getReturnType().getName(), true, loader).getComponentType().isPrimitive()) {
								  il.append(new INSTANCEOF(Cp.addClass(new ObjectType("java.util.Collection"))));
								  BranchInstruction ifNotCollection = InstructionFactory.createBranchInstruction(Constants.IFEQ, null);
								  il.append(ifNotCollection);
								  il.append((InstructionFactory.createLoad(Type.OBJECT, indexes[size])));
								  il.append(factory.createCheckCast(new ObjectType("java.util.Collection")));
								  il.append(new PUSH(Cp, 0));
								  il.append(factory.createNewArray(elemType, (short) 1));
								  il.append(factory.createInvoke("java.util.Collection", "toArray", new ArrayType(Type.OBJECT, 1), new Type[] { new ArrayType(Type.OBJECT, dim)}, Constants.INVOKEINTERFACE));
								  il.append(factory.createCheckCast((ReferenceType) Type.getType(mdesc[i].getReturnType())));
								  il.append(InstructionFactory.createReturn(Type.getType(mdesc[i].getReturnType())));
				
								  InstructionHandle plainLoad = il.append((InstructionFactory.createLoad(Type.OBJECT, indexes[size])));
								  il.append(factory.createCheckCast((ReferenceType) Type.getType(mdesc[i].getReturnType())));
								  il.append(InstructionFactory.createReturn(Type.getType(mdesc[i].getReturnType())));
				
								  // instanceof pushes 0 for non-collections and for null, so IFEQ
								  // sends them to the plain cast, which returns null unchanged.
								  ifNotCollection.setTarget(plainLoad);
							  } else {
								  // Arrays of primitives are only cast, so invoke must already
								  // return an array of that exact type.
								  il.append(factory.createCheckCast((ReferenceType) Type.getType(mdesc[i].getReturnType())));
								  il.append(InstructionFactory.createReturn(Type.getType(mdesc[i].getReturnType())));
							  }
								} else {
								 // Other reference types are cast to the declared class; null
								 // passes the cast.
								 returnLoad = il.append((InstructionFactory.createLoad(Type.OBJECT, indexes[size])));
								  il.append(factory.createCheckCast(new ObjectType(mdesc[i].getReturnType().getName())));
							}
						}
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				// createReturn picks the opcode from the declared type, such as IRETURN for int or
				// char.
				il.append(InstructionFactory.createReturn(Type.getType(mdesc[i].getReturnType())));
				// The normal path jumps over the handler to the return sequence.
				gotoAfterTry.setTarget(returnLoad);
			}else{
				// Void methods jump straight to a bare return.
				InstructionHandle voidReturn =  il.append(InstructionFactory.createReturn(Type.VOID));
				gotoAfterTry.setTarget(voidReturn);
			}
			
			// The handler covers tryStart through tryEnd and catches Exception and its subclasses.
			mg.addExceptionHandler(tryStart, tryEnd, catchHandler, new ObjectType("java.lang.Exception"));
			
			// exceptions
			Class<?>[] exceptions = mdesc[i].getExceptionList();
			// A null exception list adds no throws clause entries.
			for (int ind = 0; exceptions != null && ind < exceptions.length; ind++) {
				mg.addException(exceptions[ind].getName());
			}
			if (skipBranch != null) {
				skipBranch.setTarget(falseTarget);
			}
			// Stack and local sizes are computed from the finished list and handler, so they must
			// follow every append.
			mg.setMaxStack();
			mg.setMaxLocals();
			Cg.addMethod(mg.getMethod());
		    // dispose frees the handles, so it must come after getMethod has produced the
		    // bytecode.
		    il.dispose();
		}
	}

	/**
	 * creates ClassGen for classname
	 * @param classname the class that we would like to generate
	 */
	private void init(String classname, String implementedClass) {
		// The class extends Object and implements only the interface named implementedClass.
		Cg = new ClassGen(classname, "java.lang.Object", null, Constants.ACC_PUBLIC | Constants.ACC_SUPER, new String[] {implementedClass});
		Cp = Cg.getConstantPool();
		factory = new InstructionFactory(Cg, Cp);
		 
		// Besides the constructor from createConstructeur, this public no-argument constructor
		// leaves stub null, so calls on such an instance fail when invoke is reached.
		Cg.addEmptyConstructor(Constants.ACC_PUBLIC);
	}

	/**
	 * private field (stub)
	 * @param genericStub the type of the stub field
	 */
	private void createPrivateFields(String genericStub) {
		// The name "stub" must match the GETFIELD and PUTFIELD references built in createMethods
		// and createConstructeur.
		FieldGen stub = new FieldGen(Constants.ACC_PRIVATE, new ObjectType(genericStub), "stub", Cp);
		Cg.addField(stub.getField());
	}
     
	/**
	 * creates constructor <init> of generated class
	 * @param classname the class that we would like to generate
	 */
	private void createConstructeur(String genericStub, String classname) {
		InstructionList il = new InstructionList();
		// Slot 1 holds the single genericStub argument, named "_stub".
		MethodGen method = new MethodGen(Constants.ACC_PUBLIC, Type.VOID, new Type[] { new ObjectType(genericStub) }, new String[] { "_stub" }, Constants.CONSTRUCTOR_NAME, classname, il, Cp);
		

		il.append((InstructionFactory.createLoad(Type.OBJECT, 0)));
		il.append(factory.createInvoke("java.lang.Object", Constants.CONSTRUCTOR_NAME,	Type.VOID, Type.NO_ARGS, Constants.INVOKESPECIAL));
		il.append((InstructionFactory.createLoad(Type.OBJECT, 0)));
		// The field is set to null and then to the argument, so its final value is the argument,
		// null included.
		il.append(InstructionConstants.ACONST_NULL);
		il.append(factory.createFieldAccess(classname, "stub", new ObjectType(genericStub), Constants.PUTFIELD));
		il.append(InstructionFactory.createLoad(Type.OBJECT, 0));
		il.append(InstructionFactory.createLoad(Type.OBJECT, 1));
		il.append(factory.createFieldAccess(classname, "stub", new ObjectType(genericStub), Constants.PUTFIELD));
		il.append(InstructionFactory.createReturn(Type.VOID));
		method.setMaxStack();
		method.setMaxLocals();
		Cg.addMethod(method.getMethod());
		il.dispose();
	}
     
	/** 
	 * methods generation
	 * @param className the class that we would like to generate 
	 * @param mdesc is a tab of method description that's retrieved from the class that implements the service
	 */
	private void create(MethodDescription[] mdesc, String className, String implementedClass, String genericStub) {
		// init must run first, as the other steps read the Cg, Cp and factory it replaces.
		init(className,implementedClass);
		createPrivateFields(genericStub);
		createConstructeur(genericStub,className);
		createMethods(mdesc,className,genericStub, implementedClass);
	}

}
