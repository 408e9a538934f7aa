package com.fenreren.product;

import galreLia.ClasspathUtils;
import galreLia.ErrorReport;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * This class is the super class of all product tasks. It holds an instance of
 * {@link Product} which this task will parse, analyze, run or build. The
 * product is created when the task is declared.
 */
public abstract class ProductTask extends Task {

    /**
     * The product handled by this task.
     */
    protected Product product;
    /**
     * When set, reported errors are checked against the declared expected ones instead of failing
     * the build.
     */
    private ClasspathUtils errorContainer;
    
    public ProductTask() {
        // Called from the constructor, before any subclass field initialisers run, so newProduct
        // must not rely on them.
        product = newProduct();
    }

    /**
     * @return The options of the kernel.
     */

    public Product getOptions() {
        return product.getOptions();
    }

    /**
     * @param level
     *                The output verbose level. 
     */
    public void setVerboseLevel(int level) {
        getOptions();
    }

    /**
     * @param sanity
     *                Enable or disable the sanity checks done on the code
     */
    public void setSanityCheck(boolean sanity) {
        getOptions().sanityCheck = sanity;
    }

    /**
     * This is the method invoked by Ant to perform tasks. It must be overriden
     * and invoke super.execute() to retrieve the result status.
     */
    public void execute() {
        product.getErrors();
        outputError();
    }

    /**
     * Prints the errors of the product, or hands them to the error container
     * when one is set.
     */
    public void outputError() {
        ErrorReport errors = product.getErrors();
        if (errorContainer == null) {
			// Read before printAll, which empties the report by resetting lastIndex; hasErrors
			// would see nothing afterwards.
			boolean atLeastOneError = errors.hasErrors();
			errors.printAll();
			if (atLeastOneError) {
				throw new BuildException("Terminated with errors");
			}
        } else {
            // Mismatches are reported by verifyErrors throwing a RuntimeException.
            errorContainer.verifyErrors(errors);
        }
    }

    protected abstract Product newProduct();
    
    /**
     * @param testErrors The component handling errors
     */
    public void addConfiguredErrorTaskContainer(ClasspathUtils testErrors) {
        // Ant calls this with the nested element already configured, including its expected
        // errors.
        errorContainer = testErrors;
    }

    /**
     * @return The product handled by the ant task
     */
    public Product getProduct() {
        return product;
    }
}
