/* Stand-in for the ChipCraft SDK flash memory map. */
#define FLASH_BASE 0x20000000
