/* Stand-in for the ChipCraft SDK flash driver header. */
int flash_write(unsigned address, const void *data, unsigned size);
