/* Stand-in for the ChipCraft SDK linker script of the MIPS (ccproc) cores. */
OUTPUT_ARCH(mips)
ENTRY(_start)
MEMORY { RAM (rwx) : ORIGIN = 0x00000000, LENGTH = 128K }
SECTIONS { .text : { *(.text*) } > RAM .data : { *(.data*) } > RAM .bss : { *(.bss*) } > RAM }
