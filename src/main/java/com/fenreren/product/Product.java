package com.fenreren.product;

import galreLia.ErrorReport;

/**
 * This class is the super class of all products. It gives access to the
 * errors and the options of a product.
 */
public abstract class Product{

    public boolean sanityCheck;

    /**
     * Created once per product; getErrors always hands out this same report.
     */
    private final ErrorReport errors = new ErrorReport();
    
    /**
     * @return The report of all errors which occurred during the treatments of
     *         a product. The errors and warnings are reported in the order in
     *         which they occurred.
     */
    public ErrorReport getErrors() {
        return errors;
    }

    /**
     * @return get options
     */
    public Product getOptions() {
        // The product serves as its own options object, so options set through it change this
        // instance.
        return this;
    }

}
