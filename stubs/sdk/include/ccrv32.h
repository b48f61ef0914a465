/* Stand-in for the ChipCraft SDK main header of the RISC-V (ccrv32) cores. */
#define CHIPCRAFT_CCRV32 1
