# Stand-in for the ChipCraft SDK make rules that a project's Makefile includes after setting PROJECT and SOURCES.
# Reads the CHIPCRAFT_SDK_* variables the IDE keeps on the project, and the board's board.properties.
SDK := $(CHIPCRAFT_SDK_HOME)
BOARDDIR := $(SDK)/boards/$(CHIPCRAFT_SDK_BOARD)
include $(BOARDDIR)/board.properties
CROSS := $(CHIPCRAFT_SDK_TOOLCHAIN_PATH)/$(CHIPCRAFT_SDK_TRIPLET)-
LDSCRIPT_riscv-cc-elf := ccrv32.ld
LDSCRIPT_mips-cc-elf := ccproc.ld
INCLUDES := $(SDK)/include $(SDK)/include/flash $(SDK)/common/include $(BOARDDIR)/include $(SDK)/drivers/flash/include $(SDK)/drivers/include
CFLAGS := -Os -g -ffunction-sections -fdata-sections -DBOARD=$(CHIPCRAFT_SDK_BOARD) $(addprefix -I,$(INCLUDES))
LDFLAGS := -Wl,--gc-sections -T $(SDK)/linker/$(LDSCRIPT_$(CHIPCRAFT_SDK_TRIPLET))
SDK_SOURCES := $(SDK)/common/startup.S $(SDK)/common/syscalls.c $(BOARDDIR)/board.c $(SDK)/drivers/uart.c
TARGET := build/$(PROJECT)
CCPROG = $(SDK)/tools/ccprog $(if $(filter Yes,$(CHIPCRAFT_SDK_USE_JTAG)),$(CHIPCRAFT_SDK_JTAG_FLAG)) $(1) $(CHIPCRAFT_SDK_DBG_PORT) $(CHIPCRAFT_SDK_CCPROG_BAUDRATE) $(2)

.PHONY: all clean ramwrite flashwrite reset terminal
all: $(TARGET) $(TARGET).srec

$(TARGET): $(SOURCES) $(SDK_SOURCES)
	mkdir -p build
	$(CROSS)gcc $(CFLAGS) $(LDFLAGS) -o $@ $^
	$(CROSS)size $@

$(TARGET).srec: $(TARGET)
	$(CROSS)objcopy -O srec $< $@

clean:
	rm -rf build

ramwrite: $(TARGET).srec
	$(call CCPROG,ram-write,$<)

flashwrite: $(TARGET).srec
	$(call CCPROG,flash-write,$<)

reset:
	$(call CCPROG,reset)

terminal:
	$(SDK)/tools/ccterm $(CHIPCRAFT_SDK_UART_PORT) $(UART_BAUDRATE)
