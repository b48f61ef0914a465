/*
 * Supplies an architecture name string, such as riscv-cc-elf from LinkerScript.
 */
package com.minetor.ide.model;

public interface IArch {

  String arch();

}
