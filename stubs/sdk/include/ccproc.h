/* Stand-in for the ChipCraft SDK main header of the MIPS (ccproc) cores. */
#define CHIPCRAFT_CCPROC 1
