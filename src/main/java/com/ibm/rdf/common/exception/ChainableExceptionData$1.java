package com.ibm.rdf.common.exception;

// Synthetic helper class of ChainableExceptionData.
class ChainableExceptionData$1 {}
